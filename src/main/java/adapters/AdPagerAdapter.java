package adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisavan.bean.ADMData;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * A page per banner showing its image. With more than one banner the range is virtual
 * (Integer.MAX_VALUE pages, page i showing banner i % size), so the pager scrolls both ways without end.
 */
public class AdPagerAdapter extends PagerAdapter {
    private List<ADMData.ListBean> data = new ArrayList<>();

    public void setData(List<ADMData.ListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size() > 1 ? Integer.MAX_VALUE : data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ADMData.ListBean bean = data.get(position % data.size());
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setContentDescription(bean.getTitle());
        x.image().bind(view, bean.getImage());
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
