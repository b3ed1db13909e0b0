/*
 * Groups fifteen memberless annotation types nested in one holder class. None declares a
 * retention, so Java's default applies: kept in class files but invisible to runtime reflection.
 */
package app.resources;

public class ResourceMarkers {

  public @interface MarkerA {
  }

  public @interface MarkerB {
  }

  public @interface MarkerC {
  }

  public @interface MarkerD {
  }

  public @interface MarkerE {
  }

  public @interface MarkerF {
  }

  public @interface MarkerG {
  }

  public @interface MarkerH {
  }

  public @interface MarkerI {
  }

  public @interface MarkerJ {
  }

  public @interface MarkerK {
  }

  public @interface MarkerL {
  }

  public @interface MarkerM {
  }

  public @interface MarkerN {
  }

  public @interface MarkerO {
  }
}
