/*
 * Stores the three strings passed to the constructor in Icon, Name and Sub.
 */
package welronor.shinefolder;

class QickItem {
	String Icon;				// 아이콘
	String Name;			// 이름
	String Sub;				// 시스템 구분	
	QickItem(String aIcon, String aName, String bSub)
	{
		Icon = aIcon;
		Name = aName;
		Sub = bSub;
	}
}
