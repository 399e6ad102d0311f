/*
 * Provides an abstract integer-producing choice with two shared instances: a factory-built
 * SHARED_INSTANCE and DEFAULT_CHOICE, which forwards every pick to SHARED_INSTANCE. DefaultChoice
 * serializes through a placeholder that resolves back to DEFAULT_CHOICE, so a deserialized copy is
 * the same object as the static one.
 */
package unnamed;

import java.io.Serializable;

public abstract class Choice
{
// ------------------------------------------------------------------------------------------------------------------------

	public static final DefaultChoice DEFAULT_CHOICE = new DefaultChoice();

	/**
	 * Initialized after DEFAULT_CHOICE in declaration order; DEFAULT_CHOICE.pick reads this field
	 * on each call, so it must be set before any pick runs.
	 */
	public static final Choice SHARED_INSTANCE = ChoiceFactory.INSTANCE.create();

// ------------------------------------------------------------------------------------------------------------------------

	/** Returns the outcome of the choice. */
	public abstract int pick();

// ------------------------------------------------------------------------------------------------------------------------

	public static final class      DefaultChoice extends Choice implements Serializable
	{
	// ----------------------------------------------------------------------------------------------------------------------------

		@Override public int pick() { return SHARED_INSTANCE.pick(); }

		/**
		 * Substitutes the placeholder when written, so no state of DefaultChoice itself goes into
		 * the stream.
		 */
		private Object writeReplace() { return SerializedForm.INSTANCE; }

	// ----------------------------------------------------------------------------------------------------------------------------

		public static final    class  SerializedForm implements Serializable
		{
		// ------------------------------------------------------------------------------------------------------------------------

			private static final long serialVersionUID = 0;

			public static final SerializedForm INSTANCE = new SerializedForm();

		// ------------------------------------------------------------------------------------------------------------------------

			private Object readResolve() { return DEFAULT_CHOICE; }
		}
	}
}
