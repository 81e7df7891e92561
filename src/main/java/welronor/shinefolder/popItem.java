package welronor.shinefolder;

// Name, icon and sub content
class popItem {
	String Name;
	String Icon;
	String Sub;

	/**
	 * Argument order is icon, name, sub. Icon may hold a package name.
	 */
	popItem(String aIcon, String aName, String bSub) {
		Icon = aIcon;
		Name = aName;
		Sub = bSub;
	}
}
