/*
 * An empty class with no properties, so instances carry no data.
 */
package syritra.qukeduo.app.unit.myclass.home.respond

class HomeClassCourseTitleRespond {

}
