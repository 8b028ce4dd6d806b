/*
 * Copies an ad list entry's page id and URL into a ViewPagerBanner; a null bean throws.
 */
package converters;

import com.prisavan.bean.ADMData;
import com.prisavan.bean.ViewPagerBanner;

public class BannerConverter {
    public static ViewPagerBanner toViewPagerBanner(ADMData.ListBean bean) {
        return new ViewPagerBanner(bean.getPageId(), bean.getUrl());
    }
}
