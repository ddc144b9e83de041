/*
 * Receives a list result, completion without a list, or an error.
 */
package jp.co.obnonix.app.g3s.auth.ralnevan;

import java.util.ArrayList;

public interface ListCallback {
      public void onComplete();
      public void setList(ArrayList list);
      public void onError();
}
