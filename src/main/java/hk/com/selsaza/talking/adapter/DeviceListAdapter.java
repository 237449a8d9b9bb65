package hk.com.selsaza.talking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quduedu.videopen.R;

import java.util.ArrayList;
import java.util.List;

import hk.com.selsaza.talking.parser.CodeInfo;

/**
 * Scanned pens, one row per address: label is the name, text the address and detail the
 * connection status.
 */
public final class DeviceListAdapter extends BaseAdapter {

    private final Context context;

    private final List<CodeInfo> items = new ArrayList<CodeInfo>();

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    /**
     * A device already listed under the same address is not added again.
     */
    public void addItem(CodeInfo info) {
        for (CodeInfo item : items) {
            if (item.text.equals(info.text)) {
                return;
            }
        }
        items.add(info);
    }

    /**
     * Called with 0 as a scan starts and 1 as it ends; the rows are drawn again. Rows can be
     * picked in either state.
     */
    public void setState(int state) {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.device_item, parent, false);
        CodeInfo info = items.get(position);
        ((TextView) view.findViewById(R.id.device_name)).setText(info.label);
        ((TextView) view.findViewById(R.id.device_address)).setText(info.text);
        ((TextView) view.findViewById(R.id.device_status)).setText(info.detail);
        return view;
    }
}
