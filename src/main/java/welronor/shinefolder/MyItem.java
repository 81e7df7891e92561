/*
 * Holds three strings, Icon, Name and Sub, set once by the constructor.
 */
package welronor.shinefolder;

class MyItem {
    String Icon;
    String Name;
    String Sub;

    MyItem(String icon, String name, String sub) {
        Icon = icon;
        Name = name;
        Sub = sub;
    }
}
