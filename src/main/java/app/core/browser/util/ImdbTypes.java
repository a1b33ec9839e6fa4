/*
 * Gives each IMDb id kind the two-letter prefix its ids start with, such as "tt" for titles.
 */
package app.core.browser.util;

public class ImdbTypes {

  public enum IdType {
    TITLE {
      @Override
      public String getPrefix() {
        return "tt";
      }
    },
    NAME {
      @Override
      public String getPrefix() {
        return "nm";
      }
    };

    public abstract String getPrefix();
  }
}
