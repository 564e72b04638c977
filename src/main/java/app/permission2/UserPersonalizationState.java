/*
 * A USER_ONLY personalization state that adds no fields or summary details.
 */
package app.permission2;

public class UserPersonalizationState extends PersonalizationState {

  public UserPersonalizationState() {
    this.type = PersonalizationType.USER_ONLY;
  }

  @Override
  protected final void appendDetails(StringBuilder sb) {
  }
}
