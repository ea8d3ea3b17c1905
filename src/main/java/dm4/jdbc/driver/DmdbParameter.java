/*
 * Parameter descriptor type that adds nothing to DmdbField.
 */
package dm4.jdbc.driver;

public class DmdbParameter extends dm4.jdbc.driver.DmdbField {


}
