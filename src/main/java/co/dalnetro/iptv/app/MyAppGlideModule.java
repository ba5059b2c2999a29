package co.dalnetro.iptv.app;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

// Glide's processor writes GlideApp from this module.
@GlideModule
public final class MyAppGlideModule extends AppGlideModule
{
}
