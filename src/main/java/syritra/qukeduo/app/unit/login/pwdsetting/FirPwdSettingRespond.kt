/*
 * Empty type for the body of the password response.
 */
package syritra.qukeduo.app.unit.login.pwdsetting

class FirPwdSettingRespond(

)
