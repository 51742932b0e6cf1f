/**
 * Texts of the menus, the tracks, the race setup, the garage and the rival drivers.
 */
public final class LabelTable {
    /**
     * Root menu rows, in the order MenuScreen.activate reads them.
     */
    public static final String[] rootLabels = {"锦标赛", "影子模式", "最高分", "选项", "帮助", "关于", "退出"};
    public static final String[] newGameLabels = {"新游戏"};
    public static final String[] continueLabels = {"继续", "新游戏"};
    public static final String[] inGameLabels = {"继续比赛", "退出比赛"};
    /**
     * Row 1 has no values, so activate opens the credits from it.
     */
    public static final String[] optionsLabels = {"声音", "制作组"};
    public static final String[][] optionValues = {{"开", "关"}, null};
    public static final String[] helpLabels = {"控制", "锦标赛", "影子模式"};
    public static final String[] confirmLabels = {"是", "否"};
    public static final String[] gameLabels = {"比赛", "影子记录"};
    public static final String[] deleteShadowLabels = {"删除影子", "保留影子"};

    public static final String[] titles = {
        "晨光环道", "海湾赛道", "松林赛道", "沙漠赛道",
        "河谷赛道", "港口赛道", "高原赛道", "湖畔赛道",
        "峡谷赛道", "平原赛道", "丘陵赛道", "雪山赛道",
        "森林赛道", "城市赛道", "海岸赛道", "终点环道"};
    public static final String[] trackDescriptions = {
        "长直道与平缓的弯道,适合熟悉赛车.",
        "沿海湾的右弯较多,一个急弯.",
        "左右连续弯,注意控制车身.",
        "两条长直道,考验引擎和燃料.",
        "河谷中的长弯,转向要平稳.",
        "港口两个急弯,入弯前要刹车.",
        "高原长弯一个接一个.",
        "湖畔的快速赛道,急弯很少.",
        "峡谷中左右急弯交替,难度大.",
        "平原上的长直道,速度最快.",
        "丘陵中的中速弯道.",
        "雪山下的急弯赛道,小心出界.",
        "森林中的长左弯.",
        "城市街道,急弯和直道交替.",
        "海岸的长右弯与急弯.",
        "赛季最后一站,各种弯道都有."};

    /**
     * Race-setup cells; RaceScreen reads the picked index of each from MainCanvas.flags.
     */
    public static final String[] subtitles = {"轮胎", "驾驶辅助", "变速箱", "转向"};
    public static final String[][] subItems = {
        {"干地胎", "中性胎", "雨胎"},
        {"开", "关"},
        {"自动", "手动"},
        {"渐进", "直接"}};

    /**
     * Garage parts by index; part 1 is the race entry and has no level.
     */
    public static final String[] names = {"变速箱", "参加比赛", "油箱", "引擎", "悬挂"};
    public static final String[] descriptions = {
        "升级变速箱,换挡更快.",
        "准备好了吗?进入比赛设置,选择轮胎,驾驶辅助,变速箱和转向.",
        "升级油箱,装更多燃料.",
        "升级引擎,提高最高速度.",
        "升级悬挂,转弯抓地更好."};

    /**
     * Rival drivers; index 0 stands for the player and is never shown.
     */
    public static final String[] rankNames = {
        "", "李明", "王强", "张伟", "刘洋", "陈杰", "杨帆", "赵磊", "黄涛", "周斌",
        "吴刚", "徐亮", "孙浩", "马超", "朱峰", "胡军", "郭勇", "何平", "高翔", "林凯"};
}
