// Stand-in for youth Banner 1.4 (com.youth.banner:banner 1.4.x, not on Maven Central; the served 2.x has
// another API): the page click callback of Banner.
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
