/*
 * Inflates the dialog_ad layout with the dialog_style theme. It adds one TextView per ad title to
 * ad_list, in list order, with 16 px top and bottom padding. The ad_close view dismisses the
 * dialog. An empty list leaves ad_list with no children.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.bean.ADMData;
import com.prisavan_security.R;

import java.util.List;

/**
 * Shows a page's ads, one line each, with a close button.
 */
public class AdDialog extends Dialog {
    public AdDialog(Context context, List<ADMData.ListBean> list) {
        super(context, R.style.dialog_style);
        setContentView(R.layout.dialog_ad);
        LinearLayout adList = findViewById(R.id.ad_list);
        for (ADMData.ListBean bean : list) {
            TextView title = new TextView(context);
            title.setText(bean.getTitle());
            title.setPadding(0, 16, 0, 16);
            adList.addView(title);
        }
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
