/**
 * Shared mutable settings. Aircraft.step reads minX, screenWidth, minY and screenHeight as
 * the bounds of the play area.
 */
public final class GameConstants {
	public static int frameInterval = 80;
	public static String tagLine = "gameAHr";
	public static int stageLabelTicks = 40;
	public static int startLabelTicks = 16;
	public static int creditsDelay = 1500;
	public static int gameOverDelay = 1000;
	/**
	 * With the defaults the play area spans 176 by 208 from 0,0; changing these fields moves the
	 * point where step deactivates shots.
	 */
	public static int minX = 0;
	public static int screenWidth = 176;
	public static int minY = 0;
	public static int screenHeight = 208;
	/**
	 * OptionsMenu.paint uses these to size its clip and black fill; they start equal to the play
	 * area but are separate fields.
	 */
	public static int viewWidth = 176;
	public static int viewHeight = 208;
	/**
	 * Help screen lines in Chinese covering the story, the rules, the key bindings and contact and
	 * content credits; empty strings act as blank spacer lines.
	 */
	public static String[] helpText = {
			"",
			"",
			"-====帮助====-",
			"",
			"+++游戏说明+++",
			"21XX年世界各国",
			"的军事力量保持",
			"相对均衡的状态，",
			"但一个恐怖主义",
			"势力正在迅速崛 ",
			"起，他们财力丰",
			"厚，装备精良。",
			"为了尽快消灭这",
			"个恐怖势力联合",
			"国召集各国计划",
			"采取军事行动，",
			"不过各国都不愿",
			"擅自出动自己的",
			"军事力量，削弱",
			"本国的军事储备。",
			"于是联合国将此",
			"重任交给了一直",
			"超级雇佣兵部队，",
			"詹姆斯是这支雇",
			"佣兵部队中最棒",
			"的飞行上尉，他",
			"的飞行坐骑是经",
			"过从新设计多次",
			"改装装备精良的",
			"老式战斗机，",
			"这次空中打击任",
			"务就交给了詹姆",
			"斯上尉，一场",
			"恶战就这样",
			"开始了。。。。",
			"",
			"+++游戏规则+++",
			"战机在空中飞行，",
			"依靠上下左右移",
			"动躲避敌人的攻",
			"击，并发射子弹",
			"或火焰打击敌人",
			"战机，被敌人打",
			"中或碰到会损失",
			"生命值，打死敌",
			"人会得到道具，",
			"使自己的武器升",
			"级。",
			"+++操作方法+++",
			"数字键2",
			"摇杆上",
			"---向上移动---",
			"数字键8",
			"摇杆下",
			"---向下移动---",
			"数字键4",
			"摇杆左",
			"---向左移动---",
			"数字键6",
			"摇杆右",
			"---向右移动---",
			"数字键5",
			"OK键",
			"-使用护身武器-",
			"",
			"+++关于+++",
			"示例游戏发行",
			"服务有限公司",
			"代理发行",
			"客服电话：",
			"000-00000000",
			"邮箱：",
			"help@publisher.example",
			"",
			"+++内容提供+++",
			"示例内容制作有",
			"限责任公司",
			"www.studio.example",
			"游戏版本 1.0"
	};

	/**
	 * The intro story is split across storyTextA and storyTextB, and each entry is one short
	 * display line.
	 */
	public static String[] storyTextA = {
			"21XX年世界各国的",
			"军事力量保持相对",
			"均衡的状态，但一",
			"个恐怖主义势力正",
			"在迅速崛起，他们",
			"财力丰厚,装备精良。",
			"为了尽快消灭这个", "恐怖势力联合国召",
			"集各国计划采取军",
			"事行动，不过各国",
			"都不愿擅自出动自",
			"己的军事力量，削",
			"弱本国的军事储备。",
			"于是联合国将此重",
			"任交给了一支超级",
			"雇佣兵部队.",
			""
	};
	public static String[] storyTextB = {
			"詹姆斯是这支雇佣",
			"兵部队中最棒的飞",
			"行上尉，他的飞行",
			"坐骑是经过从新设",
			"计多次改装装备精",
			"良的老式战斗机，",
			"这次空中打击任务",
			"就交给了詹姆斯上",
			"尉，一场恶战就这",
			"样开始了。。。。"
	};

	/**
	 * Lines of the ending story, one short display line per entry.
	 */
	public static String[] endingText = {
			"詹姆斯摧毁了敌人",
			"的总部，成功完成",
			"了任务，世界充满",
			"了胜利的喜悦，詹",
			"姆斯恢复了平静的",
			"生活，谁知道下一",
			"次的战斗",
			"在哪里出现呢"
	};

	/**
	 * The same key binding lines as in helpText, with a blank line before and after.
	 */
	private static final String[] controlsText = {
			"",
			"+++操作方法+++",
			"数字键2",
			"摇杆上",
			"---向上移动---",
			"数字键8",
			"摇杆下",
			"---向下移动---",
			"数字键4",
			"摇杆左",
			"---向左移动---",
			"数字键6",
			"摇杆右",
			"---向右移动---",
			"数字键5",
			"OK键",
			"-使用护身武器-",
			""
	};

	/**
	 * Credit lines, with empty strings spacing out the role headings.
	 */
	public static final String[] credits = {
			"",
			"-=游戏制作=-",
			"",
			"=策划=",
			"Alex",
			"",
			"=程序=",
			"Sam",
			"Robin",
			"",
			"=美术=",
			"Jordan",
			"",
			"=音乐=",
			"Casey",
			"",
			"=关卡=",
			"Robin",
			"Alex",
			"Sam",
			"",
			"=移植=",
			"Sam",
			"",
			"2005 STUDIO"
	};
}
