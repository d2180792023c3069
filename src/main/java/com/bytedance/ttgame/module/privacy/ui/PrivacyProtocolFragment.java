/*
 * Shows one or two protocol pages in an embedded AgentWeb view, with radio buttons to switch
 * between them. The ProtocolInfo list arrives as the "protocol_info" argument in onCreate, and the
 * web view is prepared in onCreateView. onViewCreated fills the buttons and loads the first page,
 * either directly for a single entry or through onCheckedChanged when there are two or more. Both
 * header icons navigate up.
 */
package com.bytedance.ttgame.module.privacy.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.main.R;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.just.agentweb.AgentWeb;

import app.main.ProtocolInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivacyProtocolFragment extends Fragment implements View.OnClickListener,
    RadioGroup.OnCheckedChangeListener {

  /**
   * One-based position of the protocol opened on rb_one; onCheckedChanged subtracts one, giving
   * index 0.
   */
  public static final int DEFAULT_PROTOCOL_TYPE = 1;

  /**
   * Starts empty, so a fragment created without arguments shows nothing; it becomes null if
   * arguments exist but lack "protocol_info", which showProtocol and onCheckedChanged both check
   * for.
   */
  private List<ProtocolInfo> protocolInfo = new ArrayList<>();

  private RadioGroup rgProtocol;
  private RadioButton rbOne;
  private RadioButton rbTwo;
  private ImageView imgClose;
  private ImageView imgBack;
  /**
   * Prepared but unloaded web view; each go(url) call loads a page and returns the AgentWeb that
   * is kept in agentWeb.
   */
  private AgentWeb.PreAgentWeb agentWebBuilder;
  private AgentWeb agentWeb;


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (null != getArguments()) {
      protocolInfo = (List<ProtocolInfo>) getArguments()
          .getSerializable("protocol_info");
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_privacy_protocol, container, false);
    initViews(view);
    return view;
  }

  private void initViews(View view) {
    FrameLayout webParent = view.findViewById(R.id.webview_parent);
    // The web view is built here; showProtocol or onCheckedChanged loads its page through go().
    agentWebBuilder = AgentWeb.with(this)
        .setAgentWebParent(webParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        .useDefaultIndicator()
        .setAgentWebWebSettings(ModuleManager.INSTANCE.getService(IMainInternalService.class).generateWebSettings())
        .setWebViewClient(ModuleManager.INSTANCE.getService(IMainInternalService.class).newSslWebViewClient())
        .closeWebViewClientHelper()
        .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
        .createAgentWeb()
        .ready();

    imgClose = view.findViewById(R.id.img_close);
    imgClose.setOnClickListener(this);
    imgBack = view.findViewById(R.id.img_back);
    imgBack.setOnClickListener(this);
    // The back icon is always shown, while showProtocol makes the close icon visible only for a
    // single protocol.
    imgBack.setVisibility(View.VISIBLE);

    rgProtocol = view.findViewById(R.id.rg);
    rbOne = view.findViewById(R.id.rb_one);
    // setTextStroke thickens the glyph outline of both buttons; page switching goes through the
    // group's check listener, not the click listener.
    setTextStroke(rbOne);
    rbOne.setOnClickListener(this);
    rbTwo = view.findViewById(R.id.rb_two);
    setTextStroke(rbTwo);
    rgProtocol.setOnCheckedChangeListener(this);
  }

  private void setTextStroke(TextView textView) {
    //设置文本加粗
    final Paint tp = textView.getPaint();
    // A 1px stroke drawn with FILL_AND_STROKE makes the text look bold without a bold typeface.
    tp.setStrokeWidth(1f);
    tp.setStyle(Paint.Style.FILL_AND_STROKE);
  }

  /**
   * 展示协议.
   */
  private void showProtocol(List<ProtocolInfo> protocolInfo) {
    // One entry shows alone; with two or more, the buttons take the first two titles and checking
    // rb_one loads the first page.
    if (protocolInfo == null || protocolInfo.isEmpty()) {
      return;
    }
    if (protocolInfo.size() == 1) { //只展示一个协议
      // With one entry, size() - 1 is index 0. The page is loaded here before rb_one is checked,
      // because onCheckedChanged loads nothing when there are fewer than two entries.
      ProtocolInfo info = protocolInfo.get(protocolInfo.size() - 1);
      agentWeb = agentWebBuilder.go(info.url);
      rbOne.setText(info.title);
      rbTwo.setVisibility(View.GONE);
      rbOne.setChecked(true);
      imgClose.setVisibility(View.VISIBLE);
      rbOne.setBackground(null);
    } else {
      rbOne.setText(protocolInfo.get(0).title);
      rbTwo.setText(protocolInfo.get(1).title);
      rbOne.setChecked(true);
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    showProtocol(protocolInfo);
  }

  @Override
  public void onDestroyView() {
    // The web view of a loaded page is destroyed with the fragment's view.
    if (agentWeb != null) {
      agentWeb.getWebLifeCycle().onDestroy();
    }
    super.onDestroyView();
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (R.id.rb_one == checkedId) {
      // Requires two or more entries, so the single-entry page already loaded in showProtocol is
      // not loaded again.
      if (protocolInfo != null && !protocolInfo.isEmpty() && protocolInfo.size() > 1) {
        agentWeb = agentWebBuilder.go(protocolInfo.get(DEFAULT_PROTOCOL_TYPE - 1).url);
      }
    } else if (R.id.rb_two == checkedId && protocolInfo != null && protocolInfo.size() > 1) {
      // rb_two is hidden when there is one entry, and the size check guards index 1 as well.
      agentWeb = agentWebBuilder.go(protocolInfo.get(1).url);
    }
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    // Close and back behave the same, both popping this destination off the navigation stack.
    if (viewId == R.id.img_close) {
      Navigation.findNavController(v).navigateUp();
    } else if (viewId == R.id.img_back) {
      Navigation.findNavController(v).navigateUp();
    }
  }
}
