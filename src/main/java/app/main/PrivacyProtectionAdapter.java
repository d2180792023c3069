/*
 * Shows each consent text as a plain TextView row and makes only the final row clickable. A click
 * asks the cloud service for the user protocol and privacy policy URLs, pairs each URL with its
 * localized title, and navigates to the protocol screen with that two-item list under
 * "protocol_info". The adapter keeps no state beyond the context and the list it was given.
 */
package app.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.module.cloud.api.ICloudService;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the consent screen, one text each. The last item (the fixed one about the user
 * protocol and privacy policy) opens the protocol page with the cloud config's two pages.
 */
public class PrivacyProtectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> items;

    public PrivacyProtectionAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The padding is in raw pixels, not dp, so the row spacing changes with screen density.
        text.setPadding(0, 16, 0, 16);
        return new RecyclerView.ViewHolder(text) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position));
        // RecyclerView reuses holders, so every bind sets or clears the listener. Without the null
        // branch, a recycled last row would keep opening the protocol page at another position.
        // With three items, only position 2 gets the click.
        holder.itemView.setOnClickListener(position == items.size() - 1 ? this::openProtocols : null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void openProtocols(View view) {
        ICloudService cloudService = ModuleManager.INSTANCE.getService(ICloudService.class);
        ArrayList<ProtocolInfo> protocols = new ArrayList<>();
        protocols.add(new ProtocolInfo(cloudService.userProtocolUrl(), context.getString(R.string.gsdk_privacy_user_protocol)));
        protocols.add(new ProtocolInfo(cloudService.privatePolicyUrl(), context.getString(R.string.gsdk_privacy_policy)));
        Bundle args = new Bundle();
        // The whole ArrayList is stored as one Serializable value; ProtocolInfo implements
        // Serializable so that this works.
        args.putSerializable("protocol_info", protocols);
        Navigation.findNavController(view).navigate(R.id.action_privacy_protection_to_protocol, args);
    }
}
