/*
 * Gson-mapped reply of the A/B settings call: a status message plus a payload of settings and
 * vid_info maps. isSuccess is true only when message equals "success", ignoring case, and is false
 * for a null message.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AbTestSettingsResponse {

  @SerializedName("message")
  public String message;

  @SerializedName("data")
  public AbTestSettingsPayload data;

  public static class AbTestSettingsPayload {
    @SerializedName("settings")
    public Map<String, Object> settings;

    // vid -> vid_info
    @SerializedName("vid_info")
    public Map<String, Object> vidInfo;
  }

  public boolean isSuccess() {
    return "success".equalsIgnoreCase(message);
  }
}
