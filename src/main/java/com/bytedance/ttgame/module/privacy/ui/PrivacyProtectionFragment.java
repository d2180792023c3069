/*
 * Shows the consent screen: a list built from the caller's text (or a default string) plus a fixed
 * second entry, with agree and disagree buttons. Each button stores the choice under
 * "is_agree_privacy_protection", finishes the host activity and posts a PrivacyProtectionEvent,
 * which PrivacyService.onEvent turns into the caller's callback result. The layout follows the
 * screen orientation in the SDK config.
 */
package com.bytedance.ttgame.module.privacy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.privacy.PrivacyService;

import app.base.SharedPrefsUtil;
import app.main.PrivacyProtectionAdapter;
import app.main.PrivacyProtectionEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class PrivacyProtectionFragment extends Fragment implements View.OnClickListener {


  private ImageView imgClose;
  private RecyclerView privacyProtectionList;
  private PrivacyProtectionAdapter adapter;
  private Button btnDisagree;
  private Button btnAgree;
  private String contentText;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments contentText stays null, and buildItemList then falls back to the default
    // first item.
    if (null != getArguments()) {
      contentText = getArguments().getString(PrivacyService.CONTENTTEXT);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = null;
    // Only the exact value "sensorPortrait" picks the portrait layout; any other value, null
    // included, gets the landscape one.
    if ("sensorPortrait"
        .equals(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().screenOrientation)) {
      view = inflater.inflate(R.layout.fragment_privacy_protection, container, false);
    } else {
      view = inflater.inflate(R.layout.fragment_privacy_protection_land, container, false);
    }
    return view;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    imgClose = view.findViewById(R.id.img_close);
    imgClose.setOnClickListener(this);
    privacyProtectionList = view.findViewById(R.id.recyclerview);
    btnDisagree = view.findViewById(R.id.btn_disagree);
    btnDisagree.setOnClickListener(this);
    btnAgree = view.findViewById(R.id.btn_agree);
    btnAgree.setOnClickListener(this);
    setupRecyclerView();

  }

  /**
   * Needs the views bound in onViewCreated and contentText from onCreate, so it runs last there.
   */
  private void setupRecyclerView() {
    adapter = new PrivacyProtectionAdapter(getActivity(), buildItemList());
    privacyProtectionList.setLayoutManager(new LinearLayoutManager(getActivity()));
    privacyProtectionList.setAdapter(adapter);
  }

  private List<String> buildItemList() {
    List<String> itemList = new ArrayList<>();
    // The list always has two entries: empty or null text gives [default first string, forth
    // string], while text "abc" gives ["abc", forth string].
    if (TextUtils.isEmpty(contentText)) {
      itemList.add(getActivity().getResources().getString(R.string.gsdk_privacy_protection_item_first));
    } else {
      itemList.add(contentText);
    }
    itemList.add(getActivity().getResources().getString(R.string.gsdk_privacy_protection_item_forth));
    return itemList;
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // Agree saves true, closes the host activity with no transition animation, then posts true;
    // the animation call is wrapped so a failure there is only logged and the event is still
    // posted.
    if (viewId == R.id.btn_agree) {
      SharedPrefsUtil.putBoolean("is_agree_privacy_protection", true, getActivity());
      if (getActivity() != null && !getActivity().isFinishing()) {
        getActivity().finish();
        try {
          getActivity().overridePendingTransition(0, 0);
        } catch (Exception e) {
          Timber.tag("gsdk").e(e);
        }
      }
      EventBus.getDefault().post(new PrivacyProtectionEvent(true));

    } else if (viewId == R.id.btn_disagree) {
      // Disagree mirrors agree with false and the default close animation, and the caller learns
      // the refusal through the same event.
      SharedPrefsUtil.putBoolean("is_agree_privacy_protection", false, getActivity());
      if (getActivity() != null && !getActivity().isFinishing()) {
        getActivity().finish();
      }
      EventBus.getDefault().post(new PrivacyProtectionEvent(false));
    }
  }
}
