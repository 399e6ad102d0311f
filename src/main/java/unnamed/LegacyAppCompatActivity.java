package unnamed;

/**
 * Empty subclass of AppCompatActivity that adds no behaviour.
 */
@Deprecated
public final class LegacyAppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
