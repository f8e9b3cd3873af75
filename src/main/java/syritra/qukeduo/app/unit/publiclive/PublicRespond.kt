/*
 * Payload of both endpoints: the items, the subjects used as tabs, and the server time.
 */
package syritra.qukeduo.app.unit.publiclive

import syritra.qukeduo.app.unit.category.Subject
import syritra.qukeduo.app.unit.featured.entity.Public

data class PublicRespond(val list:MutableList<Public>, val subjectList:MutableList<Subject>, var systemTime:String)
