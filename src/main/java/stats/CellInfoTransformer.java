package stats;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import appdata.AppInfo;
import app.usage3.AppUsageItem;
import app.usage4.UsageAggregator;
import app.usage4.UsageRecord;

/**
 * Turns a list of usage records into display items: records are first merged by
 * UsageAggregator.mergeByType, then each merged record becomes one AppUsageItem.
 */
public class CellInfoTransformer implements Transformer {

    /**
     * Used only to look up app details for each record.
     */
    private Context context;

    public CellInfoTransformer(Context context) {
        this.context = context;
    }

    /**
     * Maps usage records to app usage items
     */
    private List<AppUsageItem> mapCells(List<UsageRecord> usageRecords)
    {
        // The output has one item per merged record, in the merged list's order.
        List<AppUsageItem> items = new ArrayList<>();

        for(UsageRecord record : usageRecords)
        {
            // The lookup result supplies the item's name, package, icon and uid, and the record
            // supplies the mobile and Wi-Fi byte counts.
            AppInfo info = AppInfo.fromUid(context, record.getNetworkType());

            AppUsageItem item = new AppUsageItem(
                    info.getName(),
                    info.getPackageName(),
                    info.getIcon(),
                    info.getUid(),
                    record.getMobileBytes(),
                    record.getWifiBytes()
            );

            items.add(item);
        }

        return items;
    }

    @Override
    public Object transform(Object data) {
        return convertList((List)data);
    }

    public List convertList(List records)
    {
        //Merge records
        List<UsageRecord> cellRecords = UsageAggregator.mergeByType(records);
        //Map record to usage item structures
        return mapCells(cellRecords);
    }
}
