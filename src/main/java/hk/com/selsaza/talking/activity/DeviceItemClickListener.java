/*
 * Starts a pen connection from the Bluetooth popup's list.
 */
package hk.com.selsaza.talking.activity;

import android.view.View;
import android.widget.AdapterView;

import hk.com.selsaza.talking.parser.CodeInfo;

/**
 * A picked row connects its device; handler cases 27 to 29 then update that row.
 */
final class DeviceItemClickListener implements AdapterView.OnItemClickListener {

    final TalkingActivity activity;

    DeviceItemClickListener(TalkingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPosition = position;
        // The item is a CodeInfo whose text is the address and whose label is the name, as
        // DeviceListAdapter fills them for connectDevice.
        CodeInfo ci = (CodeInfo) activity.leDeviceAdapter.getItem(position);
        TalkingActivity.connectDevice(activity, ci.text, ci.label);
    }

}
