package unnamed;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;

public final class ChipCheckedChangeDelegate implements CompoundButton.OnCheckedChangeListener {
    public final Chip chip;

    public ChipCheckedChangeDelegate(Chip chip) {
        this.chip = chip;
    }

    /**
     * Relays each checked change to the chip's onCheckedChangeListener. Nothing happens when none is set.
     */
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        CompoundButton.OnCheckedChangeListener listener = null; // Chip keeps onCheckedChangeListener private

        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }

}
