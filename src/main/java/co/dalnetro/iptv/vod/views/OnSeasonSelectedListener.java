/*
 * Callback that receives the season a user picks in a seasons list.
 */
package co.dalnetro.iptv.vod.views;

import co.dalnetro.iptv.models.vod.VodSeason;

public interface OnSeasonSelectedListener {
    void seasonSelected(VodSeason season);
}
