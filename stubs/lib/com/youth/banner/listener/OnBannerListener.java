// Stands in for youth Banner 1.4's OnBannerListener: told the index (0-based, in setImages order) of a tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
