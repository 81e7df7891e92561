package welronor.shinefolder;

// Menu Adapter Item
class MAItem {
	/**
	 * Plain holder; MAListAdapter reads these fields directly.
	 */
	String Name;
	String Sub;
	String Icon;
	
	// Constructor
	MAItem(String icon, String name, String sub) {
		this.Icon = icon; // 아이콘 (패키지명 또는 메뉴 번호)
		this.Name = name; // 이름
		this.Sub = sub;   // 보조 설명
	}
}
