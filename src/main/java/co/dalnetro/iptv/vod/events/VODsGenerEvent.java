package co.dalnetro.iptv.vod.events;

import co.dalnetro.iptv.utils.Constants;
import co.dalnetro.iptv.vod.viewModels.VodMainListObjectModel;

/**
 * Posted when a row's "more" is clicked, with the row and the content type it belongs to.
 */
public class VODsGenerEvent {
    private final VodMainListObjectModel model;
    /**
     * The content type travels with the row because the VOD presenters choose their endpoint by
     * VodType.
     */
    private final Constants.VodType type;

    public VODsGenerEvent(VodMainListObjectModel model, Constants.VodType type) {
        this.model = model;
        this.type = type;
    }

    public VodMainListObjectModel getModel() {
        return model;
    }

    public Constants.VodType getType() {
        return type;
    }
}
