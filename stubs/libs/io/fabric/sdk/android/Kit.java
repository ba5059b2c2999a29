// Stand-in for Fabric (io.fabric.sdk.android), whose kits report to an online service.
package io.fabric.sdk.android;

public abstract class Kit {
}
