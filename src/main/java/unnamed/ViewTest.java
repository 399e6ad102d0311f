/*
 * Declares a single-method test over a View, along with an empty abstract Kind class and seven
 * empty final subclasses nested inside the interface.
 */
package unnamed;

import android.view.View;

public interface ViewTest {
  abstract class Kind {
  }

  boolean test(View view);

  final class CaseKind extends Kind {
  }

  final class DoKind extends Kind {
  }

  final class ForKind extends Kind {
  }

  final class GotoKind extends Kind {
  }

  final class NewKind extends Kind {
  }

  final class TryKind extends Kind {
  }

  final class VarKind extends Kind {
  }
}
