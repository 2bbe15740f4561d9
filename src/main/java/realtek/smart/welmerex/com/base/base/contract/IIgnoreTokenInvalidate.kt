/*
 * Empty interface, so implementing it only marks a class.
 */
package realtek.smart.welmerex.com.base.base.contract

interface IIgnoreTokenInvalidate {

}
