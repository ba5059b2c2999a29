package co.dalnetro.iptv.utils.players;

/**
 * video: a file or http media; stream: a "udp" live stream.
 */
public enum UriType {
    /**
     * Only VideoViewPlayer reads the type. ExoPlayer and VlcPlayer play both kinds alike.
     */
    video, stream
}
