package welronor.shinefolder;

// Name, icon and sub content
class myAppItem {
	String Name;
	String Icon;
	String Sub;

	/**
	 * Argument order is icon, name, sub. Icon may hold a package name.
	 */
	myAppItem(String aIcon, String aName, String bSub) {
		Icon = aIcon;
		Name = aName;
		Sub = bSub;
	}
}
