/*
 * Holds the inputs for one purchase request, which BumblebeeGames.purchase passes on. Values are
 * gathered on the mutable nested Build through chained setters, then assigned once into final
 * fields by build(). Later setter calls on the same Build therefore don't change a PurchaseParams
 * already built. SkuType maps between its constants and their lowercase string names.
 */
package com.valmelor.oversea.games;

public final class PurchaseParams {

    public enum SkuType {
        INAPP("inapp"),
        SUBS("subs");

        private final String name;

        SkuType(String name) {
            this.name = name;
        }

        /**
         * Maps a type string back to a constant. Null and any string other than exactly "subs"
         * fall back to INAPP, so "SUBS" or "sub" both return INAPP.
         */
        public static SkuType nameOf(String typeName) {
            if (typeName == null) {
                return INAPP;
            } else if (typeName.equals(SUBS.name)) {
                return SUBS;
            }
            return INAPP;
        }

        public String getName() {
            return name;
        }
    }

    public static final class Build {
        private final String productId;
        /**
         * Starts as INAPP from the constructor. setSkuType can replace it with any value,
         * including null, which build() carries over as is.
         */
        private SkuType skuType;
        private String productName;
        private String orderId;
        private String roleId;
        private String serverId;
        private String serverName;
        private String payload;

        /**
         * Only productId is given up front and can't be changed afterward. Every other String
         * stays null unless its setter is called.
         */
        public Build(String productId) {
            this.productId = productId;
            this.skuType = SkuType.INAPP;
        }

        /**
         * Each call creates a new PurchaseParams from the builder's current values. One Build can
         * therefore produce several instances that differ only in fields set between calls.
         */
        public PurchaseParams build() {
            return new PurchaseParams(this);
        }

        public Build setOrderId(String orderId) {
            this.orderId = orderId;
            return this;
        }

        public Build setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        /**
         * Set product name.
         *
         * @param productName product name
         */
        public Build setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Build setRoleId(String roleId) {
            this.roleId = roleId;
            return this;
        }

        public Build setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Build setServerName(String serverName) {
            this.serverName = serverName;
            return this;
        }

        /**
         * Set Product type, which could be:
         * <ul>
         * <li>{@link SkuType#INAPP}
         * <li>{@link SkuType#SUBS}
         * </ul>
         *
         * @param skuType Product type.
         * @return {@link PurchaseParams.Build}
         */
        public Build setSkuType(SkuType skuType) {
            this.skuType = skuType;
            return this;
        }

        /**
         * @deprecated the given URL is ignored.
         * @param payCallbackUrl callback URL
         * @return {@link PurchaseParams.Build}
         */
        @Deprecated
        public Build setPayCallbackUrl(String payCallbackUrl) {
            // Stores nothing and returns the same builder, so the call can still sit in a setter
            // chain.
            return this;
        }
    }

    private final SkuType skuType;
    private final String productId;
    private final String productName;
    private final String orderId;
    private final String serverName;
    private final String roleId;
    private final String serverId;
    private final String payload;

    public String getOrderId() {
        return orderId;
    }

    public String getPayload() {
        return payload;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public SkuType getSkuType() {
        return skuType;
    }

    @Override
    public String toString() {
        return "PurchaseParams{" +
                "skuType=" + skuType +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", orderId='" + orderId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", payload='" + payload + '\'' +
                '}';
    }

    /**
     * Reached only through Build.build(). It assigns each builder field one to one, so the
     * instance holds whatever the builder had at that moment.
     */
    private PurchaseParams(Build build) {
        this.skuType = build.skuType;
        this.productId = build.productId;
        this.productName = build.productName;
        this.orderId = build.orderId;
        this.roleId = build.roleId;
        this.serverId = build.serverId;
        this.serverName = build.serverName;
        this.payload = build.payload;
    }
}
