// Stand-in for MZBannerView 2.0 (com.zhouwei.mzbanner, JitPack only, not on Maven Central):
// makes the holder of each banner page.
package com.zhouwei.mzbanner.holder;

public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
