package unnamed;

/**
 * The main screen (EntryActivity).
 */
public class CanUpgradeActivity extends BaseActivity {
    // ==== main screen and CAN debug dialog ====

    // ==== end main screen ====

    // ==== firmware upgrade ====

    // ==== end firmware upgrade ====

    // ==== app self-update ====

    // ==== end app self-update ====
}
