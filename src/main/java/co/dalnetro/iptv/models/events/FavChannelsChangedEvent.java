package co.dalnetro.iptv.models.events;

/**
 * Posted after the favourite channels' order is saved.
 */
public class FavChannelsChangedEvent {
}
