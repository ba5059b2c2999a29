package co.dalnetro.iptv.models.events;

/**
 * Posted when the device's connectivity changes.
 */
public class NetworkChangeEvent {
}
