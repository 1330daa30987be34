/*
 * Holds one string constant naming a custom Android permission, nested in a permission class.
 */
package com.zensatro.game.yaoguaizhuangyuanTaptap;

public final class Manifest {
    public Manifest() {
    }

    public static final class permission {
        public static final String TT_PANGOLIN = "game.taptap.chuniao.game.kaihuangguaishoudao.openadsdk.permission.TT_PANGOLIN";

        public permission() {
        }
    }
}
