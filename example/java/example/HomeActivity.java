package example;

import android.app.Activity;
import android.os.Bundle;

/** The example game's home activity: hands itself to the SDK. */
public class HomeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the SDK gets an activity that is already created.
        ExampleApplication.SDK.initOnHomeActivity(this);
    }
}
