// Stand-in for Realm (io.realm), whose native core cannot load on the JVM. The stand-in stores
// whole objects, so a migration has no schema to change here.
package io.realm;

public class DynamicRealm {
    DynamicRealm() {
    }
}
