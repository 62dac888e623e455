/*
 * Describes a player's role for one reported action, which BumblebeeGames.logRoleInfo hands to the
 * SDK. The kind of action is fixed by the Build constructor, and the other attributes come from
 * chained setters. build() then assigns them into a RoleInfo whose fields are all final. Fields
 * never set keep Java defaults: null for the Strings and 0 for the ints.
 */
package com.valmelor.oversea.games;

public final class RoleInfo {
    public static final class Build {
        /**
         * Final and supplied by the constructor, so every builder carries the behavior it started
         * with. It is null if the caller passed null.
         */
        private final Behavior behavior;
        private String id;
        private String userId;
        private String name;
        private int level;
        private int vipLevel;
        private int campaignLevel;
        private int cityLevel;
        private String serverId;
        private String serverName;
        private int virtualCurrencyAmount;
        /**
         * Held as a plain int like the other numeric fields, with no range or unit checked here.
         */
        private int createdTime;

        /**
         * There is no default behavior, so the caller must choose one when creating the builder.
         */
        public Build(Behavior behavior) {
            this.behavior = behavior;
        }

        /**
         * Each call produces a separate RoleInfo from the current builder values. Later setter
         * calls don't alter objects already built.
         */
        public RoleInfo build() {
            return new RoleInfo(this);
        }

        public Build setCampaignLevel(int campaignLevel) {
            this.campaignLevel = campaignLevel;
            return this;
        }

        public Build setCityLevel(int cityLevel) {
            this.cityLevel = cityLevel;
            return this;
        }

        public Build setCreatedTime(int createdTime) {
            this.createdTime = createdTime;
            return this;
        }

        public Build setId(String id) {
            this.id = id;
            return this;
        }

        public Build setLevel(int level) {
            this.level = level;
            return this;
        }

        public Build setName(String name) {
            this.name = name;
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

        public Build setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Build setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
            return this;
        }

        /**
         * Virtual currency amount
         *
         * @param virtualCurrencyAmount virtual currency amount
         */
        public Build setVirtualCurrencyAmount(int virtualCurrencyAmount) {
            this.virtualCurrencyAmount = virtualCurrencyAmount;
            return this;
        }
    }

    /**
     * Each constant carries a fixed integer code, 1 to 4 in declaration order, returned by
     * getValue. For example, LEVEL_UP gives 2, while its ordinal() would be 1.
     */
    public enum Behavior {
        /** 登陆 */
        ENTER_GAME(1),

        /** 升级 */
        LEVEL_UP(2),

        /** 进入副本 */
        ENTER_INSTANCE_DUNGEON(3),

        /** 创建角色 */
        CREATE_ROLE(4);

        private final int value;

        Behavior(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Every field is final and set only in the private constructor, so a RoleInfo can't change
     * after build().
     */
    private final Behavior behavior;
    private final String id;
    private final String userId;
    private final String name;
    private final int level;
    private final int vipLevel;
    private final int campaignLevel;
    private final int cityLevel;
    private final String serverId;
    private final String serverName;
    private final int virtualCurrencyAmount;
    private final int createdTime;

    public Behavior getBehavior() {
        return behavior;
    }

    public int getCampaignLevel() {
        return campaignLevel;
    }

    public int getCityLevel() {
        return cityLevel;
    }

    public int getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getUserId() {
        return userId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getVirtualCurrencyAmount() {
        return virtualCurrencyAmount;
    }

    @Override
    public String toString() {
        // Strings are wrapped in quotes and ints are not. An unset String therefore prints as
        // name='null', and an unset level prints as level=0.
        return "RoleInfo{" +
                "behavior=" + behavior +
                ", id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", level=" + level +
                ", vipLevel=" + vipLevel +
                ", campaignLevel=" + campaignLevel +
                ", cityLevel=" + cityLevel +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", virtualCurrencyAmount=" + virtualCurrencyAmount +
                '}';
    }

    /**
     * Reached only through Build.build(). It assigns each field from the builder one to one.
     */
    private RoleInfo(Build build) {
        behavior = build.behavior;
        id = build.id;
        userId = build.userId;
        name = build.name;
        level = build.level;
        vipLevel = build.vipLevel;
        campaignLevel = build.campaignLevel;
        cityLevel = build.cityLevel;
        serverId = build.serverId;
        serverName = build.serverName;
        virtualCurrencyAmount = build.virtualCurrencyAmount;
        createdTime = build.createdTime;
    }
}
