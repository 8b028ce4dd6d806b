/*
 * Binds bar items to cells inflated from item_main_bar, each showing the item's icon and title. A
 * cell is selected when its item's string type equals selectedType turned into a string.
 * setSelectedType and setRedDot store the new value and rebind every cell, so the selected state
 * and the dot follow the latest call. Clicks go to the listener set by setItemListener and are
 * ignored while none is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MainBarList;
import com.prisavan_security.R;

import java.util.List;

/**
 * The bottom bar: a cell per item with its icon and title, the item of the selected type selected.
 * Tapping another item reports onItemClick; tapping the selected one reports onTopClick. The red dot
 * shows on the "my" item (type 6).
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.Holder> {
    private final Context context;
    private final List<MainBarList> list;
    /**
     * Compared as text with MainBarList.getType, so 3 matches the type "3"; a value that no item
     * has leaves every cell unselected.
     */
    private int selectedType;
    private boolean redDot;
    private MainBarItemListener itemListener;

    public interface MainBarItemListener {
        void onItemClick(View view, int position);

        void onTopClick(View view);
    }

    /**
     * showCircle: whether the red dot shows from the start; templateId and isSelected do not change
     * this plain bar.
     */
    public MainBarAdapter(int focusType, Context context, List<MainBarList> list, int templateId, boolean showCircle, boolean isSelected) {
        this.selectedType = focusType;
        this.context = context;
        this.list = list;
        this.redDot = showCircle;
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setItemListener(MainBarItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        MainBarList item = list.get(position);
        // The item's type must not be null here, or equals throws; the MainBarList constructor
        // builds it with String.valueOf.
        boolean selected = item.getType().equals(String.valueOf(selectedType));
        holder.icon.setImageResource(item.getIcon());
        holder.title.setText(item.getTitle());
        holder.itemView.setSelected(selected);
        // The dot needs both the flag and an item of type "6"; with the flag off, no cell shows
        // it.
        holder.dot.setVisibility(redDot && "6".equals(item.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(v -> {
            if (itemListener == null) return;
            // The selected value is captured when the cell is bound. Every setSelectedType rebinds
            // all cells, so it stays current.
            if (selected) {
                itemListener.onTopClick(v);
            } else {
                // getAdapterPosition is used rather than the bound position because the cell may
                // have moved since binding; it is NO_POSITION (-1) while the adapter is updating.
                itemListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View dot;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bar_icon);
            title = itemView.findViewById(R.id.bar_title);
            dot = itemView.findViewById(R.id.bar_dot);
        }
    }
}
