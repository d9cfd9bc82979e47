// Stand-in for the Udesk customer-service SDK (cn.udesk; a vendor AAR, not on Maven Central): the chat's
// settings, made by the builder the app's UdeskManager hands out. Called members only.
package cn.udesk.config;

public class UdeskConfig {
    public final String groupId;
    public final boolean groupIdForce;

    private UdeskConfig(Builder builder) {
        groupId = builder.mGroupId;
        groupIdForce = builder.mGroupIdForce;
    }

    public static class Builder {
        private String mGroupId;
        private boolean mGroupIdForce;

        /** The service group to talk to; force keeps the user from choosing another. */
        public Builder setGroupId(String groupId, boolean force) {
            mGroupId = groupId;
            mGroupIdForce = force;
            return this;
        }

        public UdeskConfig build() {
            return new UdeskConfig(this);
        }
    }
}
