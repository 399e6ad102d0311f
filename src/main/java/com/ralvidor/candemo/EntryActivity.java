/*
 * Launch target opened by the splash screen; its whole behavior is inherited from
 * CanUpgradeActivity.
 */
package com.ralvidor.candemo;

import unnamed.CanUpgradeActivity;

public final class EntryActivity extends CanUpgradeActivity {
}
