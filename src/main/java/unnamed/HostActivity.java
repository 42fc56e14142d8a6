package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The Flutter host activity: creates the engine, lets a subclass register its channels on it in
 * configureEngine, and destroys it with the activity.
 */
public class HostActivity extends Activity {
    public final DrawnStateTracker drawnTracker = new DrawnStateTracker();
    public final PostDrawRunner postDrawRunner = new PostDrawRunner(this);
    public Engine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.engine = new Engine(this);
        configureEngine(this.engine);
        setContentView(new FrameLayout(this));
        this.postDrawRunner.registerListener(getWindow().getDecorView());
    }

    /**
     * The engine-configuration hook: a subclass registers its channels on engine here.
     */
    public void configureEngine(Engine engine) {
    }

    @Override
    public void reportFullyDrawn() {
        super.reportFullyDrawn();
        this.drawnTracker.reportFullyDrawn();
    }

    @Override
    protected void onDestroy() {
        Engine engine = this.engine;
        if (engine != null) {
            engine.destroy();
            this.engine = null;
        }
        super.onDestroy();
    }
}
