/*
 * Holds a class count that, unlike its sibling records, can be reassigned.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

class HomeClassClassTitleRespond(classCount: Int) {
    var classCount = classCount
}
