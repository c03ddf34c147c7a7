/*
 * Keeps every text the game's screens show as public static fields that other classes read
 * directly, with no lookup method between them and the caller. The static initializer fills all of
 * them through cinitclone as soon as the class is initialised, and clears sets each one back to
 * null. Each text therefore lives in three places: its declaration, its assignment in cinitclone
 * and its null line in clears. A few values are built from other fields, so the order of
 * assignments in cinitclone matters. The arrays are indexed by numbers that come from other code,
 * so their lengths and the order of their entries are part of what their readers rely on.
 */
package game9;

/**
 * The game's UI texts, one field per text its screens show: button labels, titles, prompts,
 * notices and the name tables that are indexed by a value (tabs, stats, qualities...). The
 * texts are Vietnamese, the language of the game. Formats passed to GameMidlet.format hold %1,
 * %2... for their arguments. cinitclone fills the table for the current language and
 * GameMidlet.reloadLanguage calls it again; clears empties it.
 */
public final class Strings {
    // Shared buttons and answers
    public static String okLabel;
    /**
     * okLabel, okText and ok hold the same literal but are three separate fields. Editing one
     * assignment changes only the screens that read that field, so a rewording meant for every OK
     * button has to touch all three.
     */
    public static String okText;
    public static String ok;
    public static String yesLabel;
    public static String noLabel;
    public static String closeLabel;
    public static String closeText;
    /**
     * backLabel and backText, like closeLabel and closeText above, are pairs with equal literals.
     * A change to one text of a pair leaves the other as it was, so keep both in step when
     * rewording.
     */
    public static String backLabel;
    public static String backText;
    public static String chatButtonLabel;
    public static String cancelLabel;
    public static String confirmLabel;
    /**
     * confirm holds the selecting word, the same literal as selectLabel and menuTitle, and not the
     * agreeing word in confirmLabel. A screen gets the text the field carries, whatever its name
     * suggests.
     */
    public static String confirm;
    public static String addLabel;
    public static String lockedLabel;
    public static String empty;
    /**
     * blank is a single space and not an empty string, so a length or emptiness test on it counts
     * one character.
     */
    public static String blank;
    public static String acceptLabel;
    public static String selectLabel;
    public static String selectText;
    public static String sendLabel;
    public static String nextLabel;
    public static String prevLabel;
    public static String nextPageLabel;
    public static String prevPageLabel;
    public static String exitLabel;
    public static String helpLabel;
    public static String menuTitle;
    public static String optionsTitle;
    public static String optionsLabel;
    public static String defaultTitle;
    public static String defaultMenuTitle;
    public static String title;
    public static String listTitle;
    public static String popupTitle;
    public static String captionText;
    public static String dialogTitle;
    public static String dialogBody;
    public static String questSelectLabel;
    public static String emptyText;
    public static String noneText;
    public static String zeroText;
    /**
     * percentSuffix is a bare percent sign with no space, so a number joined to it reads, for
     * example, 30%.
     */
    public static String percentSuffix;
    public static String doneMessage;
    public static String processingMessage;
    public static String timeoutText;
    public static String invalidAmount;
    /**
     * invalidAmount and textInvalidNumber carry different literals, and each screen reads its own,
     * so a message change has to be made in the field that screen actually uses.
     */
    public static String textInvalidNumber;

    // World screen: buttons of the main menu (WorldScreen)
    public static String attackButtonLabel;
    public static String chatLabel;
    public static String chatMenuTitle;
    public static String chatToggleLabel;
    public static String chatToggleTitle;
    public static String channelButtonLabel;
    public static String exitButtonLabel;
    public static String playerInfoLabel;
    public static String skillLabel;
    public static String reviveLabel;
    public static String pkModeLabel;
    public static String pkToggleLabel;
    public static String targetActionLabel;
    public static String tradeLabel;
    public static String partyInviteLabel;
    public static String loginLabel;
    public static String changeServerLabel;
    public static String friendsLabel;
    public static String tradeButtonLabel;
    public static String findPartyLabel;
    public static String leaderboardLabel;
    public static String mailboxLabel;
    /**
     * typeTouchLabel and typeTouchAltLabel name the two touch styles, and the two messages after
     * them report a switch to each style. The quick menu built in cinitclone copies only
     * typeTouchLabel.
     */
    public static String typeTouchLabel;
    public static String typeTouchAltLabel;
    public static String typeTouchOnMessage;
    public static String typeTouchOffMessage;
    public static String dailyLabel;
    public static String dailyOptionFirst;
    public static String dailyOptionSecond;
    public static String enterCodeLabel;
    public static String inputPrompt;
    public static String challengeLabel;
    /**
     * registerWord and accountWord are two halves of one phrase. cinitclone joins them with a
     * single space for the quick menu, while registerButtonLabel and registerPrompt keep literals
     * of their own.
     */
    public static String registerWord;
    public static String accountWord;
    public static String registerButtonLabel;
    public static String registerPrompt;
    public static String registerSentMessage;
    public static String unavailableMessage;
    public static String exitToServerListTitle;
    public static String exitToLoginTitle;
    public static String pkLabel;
    public static String clanLabel;
    public static String clanRequestedMessage;
    public static String clanInviteLabel;
    public static String clanJoinLabel;
    public static String nameTagsLabel;
    public static String sideQuestLabel;
    public static String noQuestsMessage;
    public static String emoteLabel;
    public static String playerNamesLabel;
    public static String spamBlockLabel;
    public static String followLabel;
    public static String statsLabel;
    public static String showHpLabel;
    public static String showRangeLabel;
    public static String wakeLabel;
    public static String boostLabel;
    public static String fleeLabel;
    public static String freeCameraLabel;
    public static String viewPrefix;
    public static String viewTitle;
    public static String noLinkMessage;
    public static String deadMessage;
    public static String pkNoneLabel;
    /**
     * An array indexed directly by a mode number, unlike pkNoneLabel beside it, which is a single
     * text. The array built in cinitclone holds nine entries, so a mode of 9 or more, or a
     * negative one, throws ArrayIndexOutOfBoundsException on lookup.
     */
    public static String[] pkModeNames;
    public static String pkOffMessage;
    public static String pkOnMessage;
    /**
     * offPrefix and onPrefix have the same number of characters: a bracket pair holding a space or
     * an x, followed by a space. For example, onPrefix + showHpLabel gives [x] Hiện máu.
     */
    public static String offPrefix;
    public static String onPrefix;
    public static String assistLabel;
    public static String autoBattleLabel;
    public static String autoLabel;
    public static String autoConfirmText;
    public static String autoOffMessage;
    public static String travelLabel;
    public static String travelConfirmText;
    public static String travelOffMessage;
    /** HUD (Camera): the running auto line, the auto switch refused without a skill, the tag of
     *  event notices and the word before the map name of the arrival banner. */
    public static String autoRunning;
    public static String noSkillWarning;
    public static String eventTag;
    /**
     * areaLabel ends with neither a space nor a colon, so any text appended straight after it
     * touches the word unless the caller adds a separator.
     */
    public static String areaLabel;
    public static String autoChestLabel;
    public static String autoChestOffMessage;
    public static String infoLabel;
    public static String speedLabel;
    public static String speedTitle;
    public static String speedSetPrefix;
    /**
     * speedRecordSuffix is an underscore followed by a word, with no space. It fuses with whatever
     * it is appended to, so a name x becomes x_speed.
     */
    public static String speedRecordSuffix;
    public static String acceptTradesLabel;
    public static String acceptInvitesLabel;
    /**
     * emoteTexts holds eight phrases and statusTexts five, so any index used to pick from them
     * must stay below those counts.
     */
    public static String[] emoteTexts;
    public static String[] statusTexts;
    public static String blockedNotice;

    // Item workshop (ItemActionPanel): one button and title per mode
    public static String workshopTitle;
    public static String workshopSelectLabel;
    public static String workshopViewLabel;
    public static String menuLabel;
    public static String workshopWord;
    public static String craftWord;
    public static String inlayLabel;
    public static String inlayTitle;
    public static String enhanceButtonLabel;
    public static String enhanceTitle;
    public static String upgradeButtonLabel;
    public static String upgradePanelTitle;
    public static String splitLabel;
    public static String splitTitle;
    public static String splitAllLabel;
    public static String quantityLabel;
    public static String agreeLabel;
    public static String enterQuantityPrompt;
    public static String transferLabel;
    public static String transferTitle;
    public static String dismantleLabel;
    public static String dismantleTitle;
    public static String repairButtonLabel;
    public static String repairTitle;
    public static String refineLabel;
    public static String refineTitle;
    public static String socketLabel;
    public static String socketTitle;
    public static String removeGemTitle;
    public static String takeOutLabel;
    public static String keepLabel;
    public static String smeltLabel;
    public static String smeltTitle;
    public static String combineStonesLabel;
    /**
     * successRatePrefix and attributePrefix end with a colon and a space, so a value appended
     * straight after them is already spaced.
     */
    public static String successRatePrefix;
    public static String attributePrefix;
    /**
     * Each entry carries a stat name and a percentage inside the literal itself. Changing a real
     * bonus elsewhere does not update these lines; only editing the literals does.
     */
    public static String[] attributeBonuses;
    public static String selectItemToViewMsg;
    public static String placeEquipmentFirstMsg;
    public static String placeMaterialSecondMsg;
    public static String placeStoneSecondMsg;
    public static String fillBothSlotsMsg;

    // Bag and item menus (ItemActionMenu)
    public static String labelUse;
    public static String labelStopUse;
    public static String labelOptions;
    public static String labelSell;
    public static String labelStore;
    public static String labelDeposit;
    public static String labelSlots;
    public static String labelSlot;
    /**
     * slotNames has five single-letter entries, one per shortcut key. tierNames keeps index 0 for
     * its off choice and then has one entry for each of these five.
     */
    public static String[] slotNames;
    public static String labelBulk;
    public static String labelBulkMarked;
    public static String labelBulkUnmarked;
    public static String labelApply;
    public static String labelMark;
    public static String labelAutoMode;
    public static String titleAutoMode;
    public static String labelAutoCleanup;
    public static String labelAutoCompaction;
    public static String labelAutoBoth;
    public static String labelAutoOff;
    public static String labelCleanup;
    public static String labelCompaction;
    public static String labelTools;
    public static String labelBonus;
    public static String labelTransfer;
    public static String labelTransferOk;
    public static String labelAll;
    public static String labelSome;
    public static String titleOptions;
    public static String promptAmount;
    public static String promptDeposit;
    public static String currencyName;
    /**
     * confirmSellFormat uses four placeholders and confirmStoreFormat two, each appearing exactly
     * once in the literal.
     */
    public static String confirmSellFormat;
    public static String confirmStoreFormat;
    public static String textBulkPrompt;
    public static String textItems;
    public static String textNoMarked;
    public static String textNoUnmarked;
    public static String textOwnedPrefix;
    public static String textBonusHint;

    // Shop of buildings and goods (BuildingMenu)
    public static String enableLabel;
    public static String disableLabel;
    public static String repairLabel;
    public static String demolishLabel;
    public static String buildLabel;
    public static String buyButtonLabel;
    public static String buyPrompt;
    /**
     * confirmPrefix ends with a space and confirmSuffix is a bare question mark. confirmPrefix +
     * demolishLabel + confirmSuffix therefore reads Bạn chắc chắn muốn Phá bỏ?
     */
    public static String confirmPrefix;
    public static String confirmSuffix;
    /**
     * costPrefix has no colon and no trailing space. coinsText and gemsText name the two
     * currencies, and perOneText is the counting word shown with a per-item price.
     */
    public static String costPrefix;
    public static String coinsText;
    public static String gemsText;
    public static String perOneText;
    public static String quantityTitle;
    public static String activeText;
    public static String stackOption;
    public static String splitOption;
    public static String mergeOption;
    public static String dropOption;

    // Equipment list (ItemListScreen)
    public static String weaponGroupLabel;
    public static String firstGroupLabel;
    public static String secondGroupLabel;
    public static String thirdGroupLabel;
    public static String fourthGroupLabel;
    public static String fifthGroupLabel;
    public static String weaponTier1Label;
    public static String supportTier1Label;
    public static String otherTier1Label;
    public static String subWeaponLabel;
    public static String weaponTier2Label;
    public static String supportTier2Label;
    public static String otherTier2Label;
    /**
     * maxSuffix is wrapped in parentheses while maxedLabel is a plain phrase, so the two are not
     * interchangeable when one is appended to a value.
     */
    public static String maxSuffix;
    public static String maxedLabel;
    public static String maxReachedMsg;
    /**
     * slotPrefix, labelSlot and slotLabel all hold the same key word as separate fields. Each
     * screen reads the one named in its own code.
     */
    public static String slotPrefix;
    public static String amountPrompt;
    public static String enterLabel;
    public static String cannotEquipMsg;
    public static String confirmMsg;

    // Band member profile (ProfileMenu)
    public static String profileTitle;
    public static String attackLabel;
    public static String addFriendLabel;
    public static String inviteLabel;
    public static String messageLabel;
    public static String blockLabel;
    public static String giftLabel;
    public static String contributeLabel;
    public static String renameLabel;
    public static String disbandLabel;
    public static String kickLabel;
    public static String leaveLabel;
    public static String renamePrompt;
    /**
     * The counts 1, 2 and 10 exist only inside these three literals. Nothing here ties them to any
     * amount, so rewording one changes only what is shown.
     */
    public static String firstOptionLabel;
    public static String secondOptionLabel;
    public static String thirdOptionLabel;
    public static String countLabel;
    public static String memberLevelLabel;
    public static String contributionLabel;
    public static String unitSuffix;
    public static String priceLabel;
    public static String priceUnit;

    // Forging (UpgradePanel)
    public static String forgeTitle;
    public static String combineMaterialsTitle;
    public static String purifyTitle;
    public static String autoForgeTitle;
    public static String textPutIn;
    public static String textTakeOut;
    public static String textForge;
    public static String textDone;
    public static String textClose;
    public static String textAmountPrompt;
    public static String textSuccessRate;
    public static String textUpgradeRate;
    public static String textNoItem;
    public static String missingEnhanceStone;
    public static String missingLuckCharm;
    public static String missingBeri;
    /**
     * textAnd is a comma followed by a space and textSuffix a full stop. Together they let several
     * missing-resource phrases be joined into one sentence.
     */
    public static String textAnd;
    public static String textSuffix;

    // Chat lines and their menus (Message, ChatPanel, MessageListPanel)
    public static String replyHint;
    /**
     * fmtSellOffer and fmtBuyOffer each take two arguments. %1 comes first in the sentence and %2
     * stands before the item word.
     */
    public static String fmtSellOffer;
    public static String fmtBuyOffer;
    public static String hiddenName;
    public static String systemName;
    public static String noticeTitle;
    /**
     * An array indexed by a notice kind; cinitclone fills six entries, and an index of 6 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String[] noticeTexts;
    public static String suffixFriendRequest;
    public static String suffixPartyInvite;
    public static String suffixPartyRequest;
    public static String suffixClanInvite;
    public static String suffixTradeRequest;
    public static String suffixDuelRequest;
    public static String suffixChooseAction;
    public static String typeNormal;
    public static String typeWhisper;
    public static String typeGuild;
    public static String typeSystem;
    public static String chatSuffix;
    public static String placeholderText;
    public static String ownerLabel;
    public static String replyLabel;
    public static String copyLabel;
    public static String blockSenderLabel;
    public static String goldLabel;
    public static String chatInviteLabel;
    public static String chatBlockLabel;

    // Trade (TradeDialog)
    public static String textTrade;
    public static String textOffer;
    public static String textTakeBack;
    public static String textLock;
    public static String textGold;
    public static String textGoldAmount;
    public static String textCancel;
    public static String textBack;
    public static String textChat;
    public static String textMenu;
    public static String textOptions;
    public static String textItemAmount;
    /**
     * textAmount is the digit 1 as text, so a field prefilled with it parses to the number 1.
     */
    public static String textAmount;
    public static String textMessage;
    public static String textSend;

    // Battle lobby (BattleScreen) and duel dialog (MessageDialog)
    public static String battleStatus;
    public static String startText;
    public static String retreatText;
    public static String readyText;
    public static String continueText;
    public static String enterBattleText;
    public static String unitText;
    public static String emptySlotText;
    public static String idleText;
    public static String waitingText;
    public static String labelFirst;
    public static String labelSecond;
    public static String levelLabel;
    public static String noUnitChosenText;
    public static String attemptPrefix;
    public static String attemptSuffix;
    public static String opponentLeftText;
    public static String opponentFoundText;
    public static String bothReadyText;
    public static String leftReadyText;
    public static String rightReadyText;
    public static String retryLabel;
    public static String cancelSearchLabel;
    /**
     * hpLabel ends with a colon and a space, so HP: 120 comes from appending the number directly.
     */
    public static String hpLabel;

    // Band panel (ClanPanel)
    public static String[] clanFieldLabels;
    public static String infoTitle;
    public static String statsTitle;
    public static String slotsTitle;
    /**
     * slotLabels has five entries, in the same order as the first five of labelNames. labelNames
     * adds a sixth that slotLabels lacks.
     */
    public static String[] slotLabels;
    public static String levelUpText;
    public static String defenseLabel;
    public static String durabilityLabel;
    public static String qualityLabel;
    public static String rankLabel;
    public static String clanUpgradeLabel;
    public static String editLabel;
    public static String editTitle;
    public static String editHint;

    // Pages of the bag (InventoryScreen)
    public static String firstTabTitle;
    public static String secondTabTitle;
    public static String firstTabLabel;
    public static String secondTabLabel;
    public static String thirdTabLabel;
    public static String emptyListText;
    public static String firstPageNotice;
    public static String lastPageNotice;
    /**
     * labelPage and pagePrefix hold the same literal with a trailing space, but they are separate
     * fields read by different screens.
     */
    public static String labelPage;
    public static String labelName;
    public static String labelValue;

    // Item description (Equipment, TimedItem, Item)
    public static String typeLabel;
    /**
     * typeNames has six entries and categoryNames five. An item type index picks from typeNames,
     * and an index of 6 or more throws.
     */
    public static String[] typeNames;
    public static String slotLabel;
    public static String damageLabel;
    public static String rangeLimitLabel;
    public static String cooldownLabel;
    public static String bonusLabel;
    public static String maxLevelSuffix;
    public static String[] elementNames;
    /**
     * Each connector starts and ends with a space, so it can sit between two values without extra
     * spacing.
     */
    public static String damageConnector;
    public static String increaseConnector;
    public static String withinConnector;
    public static String sectionTitle;
    public static String valueLabel;
    public static String boundText;
    public static String bonusTitle;
    public static String enhanceLabel;
    /**
     * bonusLines has six entries and, unlike labelNames, holds no MP line. From index 3 on, its
     * entries do not line up with labelNames at the same index.
     */
    public static String[] bonusLines;
    public static String extraTitle;
    public static String separatorText;

    // Auto quest and auto travel (AutoController, AutoTravel, HeroActor)
    public static String selfName;
    public static String dialogMarker;
    public static String optionFirst;
    public static String optionSecond;
    public static String declineText;
    public static String noActionText;
    public static String noPointsText;
    public static String bagNearlyFullText;
    public static String noTargetText;
    public static String arrivedText;
    public static String autoResumeTitle;
    public static String autoResumeText;
    public static String bagFullMessage;
    public static String notEnoughMp;
    public static String skillWarning;

    // Game menus, options and lists
    public static String commandLabel;
    public static String footerText;
    public static String modeLabel;
    public static String[] modeNames;
    /**
     * modeHints has five entries against the three of modeNames. Only indices 0 to 2 pair with a
     * mode; 3 and 4 are prefixes ending in a colon and a space.
     */
    public static String[] modeHints;
    public static String titleText;
    public static String toggleNotice;
    public static String firstLabel;
    public static String secondLabel;
    public static String statusOne;
    public static String statusTwo;
    public static String statusThree;
    public static String confirmPrompt;
    /**
     * levelFormat holds a single placeholder, %1, for the required level. levelPrefix has a
     * similar lead-in without a placeholder and ends with a space.
     */
    public static String levelFormat;
    public static String openText;
    public static String playerTitle;
    public static String requirementLabel;
    public static String connectionLostText;
    public static String statusLabel;
    public static String titlePrefix;
    public static String allLabel;
    public static String amountLabel;
    public static String choicePrefix;
    /**
     * detailsFormat and confirmUseFormat each take two arguments. Both are questions, with their
     * placeholders in the order %1 and then %2.
     */
    public static String detailsFormat;
    public static String dialogConfirmLabel;
    public static String primaryCommandLabel;
    public static String quantityPrompt;
    public static String thirdCommandLabel;
    public static String detailsLabel;
    public static String takeLabel;
    public static String buyLabel;
    public static String dropLabel;
    public static String equipLabel;
    public static String unequipLabel;
    public static String equipNotAllowedMessage;
    /**
     * qualityNames has five entries, indexed by item quality from the lowest. An index of 5 or
     * more throws.
     */
    public static String[] qualityNames;
    public static String defaultText;
    public static String inputTitle;
    public static String primaryLabel;
    /**
     * tabLabels holds four field names, each ending with a colon and a space for the value that
     * follows. rowLabels holds five stat names with no punctuation.
     */
    public static String[] tabLabels;
    public static String[] rowLabels;
    public static String characterTitle;
    public static String statsTabTitle;
    public static String skillsTitle;
    public static String action;
    public static String use;
    public static String refuseLabel;
    public static String deleteLabel;
    public static String sendMessageLabel;
    public static String actionTitle;
    public static String gold;
    public static String cacheUseLabel;
    public static String cacheRemoveLabel;
    public static String cacheViewLabel;
    public static String sellLabel;
    public static String windowTitle;
    public static String cancelBarTitle;
    public static String useButtonLabel;
    public static String removeButtonLabel;
    public static String viewButtonLabel;
    public static String selectBarTitle;
    public static String bonusPrefix;
    public static String rateLabel;
    public static String upgradeLabel;
    public static String equipmentTitle;
    public static String addPointsPrompt;
    public static String pointsLabel;
    public static String spendTitle;
    /**
     * statNames has six entries: the five literals of rowLabels in the same order, then one
     * general word. An index of 5 therefore reaches a text that rowLabels lacks.
     */
    public static String[] statNames;
    public static String switchText;
    public static String amountOkLabel;
    public static String quantityButtonLabel;
    public static String titleLabel;
    public static String shortcutText;
    public static String[] labelNames;
    public static String noItemsText;
    public static String primaryText;
    public static String slotTitle;
    /**
     * tabNames has two entries, the skill tab and then the item tab. These match primaryText and
     * slotTitle, which hold the same literals as single fields.
     */
    public static String[] tabNames;
    /** Titles of the game menu's tabs (GameState.menuScreen). */
    public static String[] menuTabTitles;
    /**
     * groupLabel and partyTab hold the same word as separate fields, so changing the party
     * channel's tab text means changing the field that tab actually reads.
     */
    public static String groupLabel;
    public static String leaveGroupLabel;
    public static String groupListTitle;
    public static String locationSeparator;
    public static String disbandGroupLabel;
    public static String profileLabel;
    public static String removeLabel;
    public static String processingText;
    public static String levelPrefix;
    public static String moreLabel;
    public static String typeDaily;
    public static String typeBoss;
    public static String typeDefault;
    public static String defaultLabel;
    public static String channelLabel;
    public static String worldLabel;
    public static String systemTab;
    public static String tradeIntro;
    public static String worldChatIntro;
    public static String mailIntro;
    /**
     * tutorialSteps holds six sentences, while the much longer labels array further down carries
     * the step-by-step guide lines.
     */
    public static String[] tutorialSteps;
    /**
     * daySuffix, hourSuffix and minuteSuffix are appended to a number when an elapsed time is
     * shown, and longAgoText stands in place of a number.
     */
    public static String daySuffix;
    public static String hourSuffix;
    public static String minuteSuffix;
    public static String longAgoText;
    public static String emptyMessage;
    public static String inputHint;
    public static String worldTab;
    public static String partyTab;
    public static String clanTab;
    public static String kindTwoTabTitle;
    public static String headerHint;
    public static String headerPrefix;
    public static String headerSuffix;
    public static String itemMenuTitle;
    public static String resumeLabel;
    public static String startLabel;
    public static String quitLabel;
    /**
     * confirmUseFormat reads %1 before %2. The caller's argument order decides which value lands
     * in each place.
     */
    public static String confirmUseFormat;
    public static String noSelectionMessage;
    public static String devOptionLabel;
    public static String savedSuffix;
    public static String loadedSuffix;
    public static String[] questNames;
    public static String fallbackLabel;
    /**
     * Each call of cinitclone builds a new array for every array field. A screen that kept a
     * reference to an earlier array keeps its old texts, and menuLabels holds the String objects
     * the other fields had at the moment it was built.
     */
    public static String[] menuLabels;
    /**
     * sliderLabels has four entries. The first two end with a space, so a threshold value appended
     * straight after them is already spaced; the last two are complete phrases.
     */
    public static String[] sliderLabels;
    public static String buttonLabel;
    public static String headerText;
    public static String[] categoryNames;
    public static String defaultDescription;
    public static String chooseTitle;
    public static String chooseTitleAlt;
    public static String questPrefix;
    public static String refreshButtonLabel;
    public static String chooseLabel;
    public static String itemsLabel;
    public static String tabLabel;
    public static String noItemsLeftMessage;
    public static String rosterTitle;
    public static String viewLabel;
    /**
     * spamOptions and spamTips both have seven entries in the same order. The tip at each index is
     * the block word followed by the option at that index, so rewording one entry means rewording
     * its partner.
     */
    public static String[] spamOptions;
    public static String[] spamTips;
    /**
     * tierNames has six entries: index 0 is the off choice, and indices 1 to 5 name one skill slot
     * each.
     */
    public static String[] tierNames;
    public static String textProfile;
    public static String textRefresh;
    public static String labelDesc;
    public static String levelTag;
    public static String subtitleText;
    public static String currencyUnit;
    public static String connectionLostTitle;
    /**
     * labels is indexed by guide step, and cinitclone fills it with 45 entries, 0 to 44. An index
     * of 45 or more throws.
     */
    public static String[] labels;

    // Dialog buttons (Dialog), page list (ItemSlotWidget), unit status (AttackPattern), auto-assist options (SlotMenuScreen)
    public static String highLabel;
    public static String lowLabel;
    public static String submitLabel;
    public static String waitMessage;
    public static String incrementLabel;
    public static String decrementLabel;
    public static String refreshLabel;
    public static String reorderLabel;
    public static String confirmButtonLabel;
    public static String entryPrefix;
    public static String listMenuTitle;
    public static String pagePrefix;
    /**
     * A jagged table read as slotOptionNames[row][choice]. Rows 0 and 1 have four choices but row
     * 2 has only two, so choice 2 or 3 on row 2 throws ArrayIndexOutOfBoundsException.
     */
    public static String[][] slotOptionNames;

    // Character on the map (MenuItem): notices when its menu is not offered
    public static String characterBusyMessage;
    public static String characterClosedMessage;

    // Login screen (FrameHandler)
    public static String loginTitle;
    public static String registerLabel;
    public static String userNameLabel;
    public static String passwordLabel;
    public static String guestHint;

    // Skill effects (SkillEffect): a boss's call and the suffix of a shown amount
    public static String bossTaunt;
    public static String damageSuffix;

    static {
        // Static.regClass(57) runs first, while every text field is still null. Only after it does
        // cinitclone fill the texts.
        Static.regClass(57);
        // Filling the table inside the static initializer means the first read of any field, which
        // is what triggers class initialisation, already sees a text rather than null. Every call
        // of cinitclone assigns the same literals with no branch, so calling it again gives each
        // field these values once more and replaces anything code assigned at runtime.
        cinitclone();
    }

    /** Fills every text for the current language. */
    public static void cinitclone() {
        // Shared buttons and answers
        okLabel = "OK";
        okText = "OK";
        ok = "OK";
        // yesLabel and noLabel are the two answers of a yes/no dialog, separate from acceptLabel
        // and cancelLabel, which carry other wording.
        yesLabel = "Có";
        noLabel = "Không";
        closeLabel = "Đóng";
        closeText = "Đóng";
        backLabel = "Quay lại";
        backText = "Quay lại";
        chatButtonLabel = "Chat";
        cancelLabel = "Huỷ";
        confirmLabel = "Đồng ý";
        // confirm receives the selecting word, the same literal as selectLabel and menuTitle, and
        // not the agreeing word set on confirmLabel just above.
        confirm = "Chọn";
        addLabel = "Thêm";
        lockedLabel = "Khoá";
        empty = "Trống";
        // A single space. Code that uses blank as a placeholder gets a one-character string, not
        // an empty one.
        blank = " ";
        acceptLabel = "Đồng ý";
        selectLabel = "Chọn";
        selectText = "Dùng";
        sendLabel = "Gửi";
        nextLabel = "Tiếp";
        prevLabel = "Trước";
        nextPageLabel = "Trang sau";
        prevPageLabel = "Trang trước";
        // exitLabel becomes entry 14 of menuLabels, and exitButtonLabel further down holds the
        // same literal as a separate field.
        exitLabel = "Thoát";
        // helpLabel holds the menu word, and menuLabels copies it twice, as entries 2 and 8. A
        // change here renames both rows the next time cinitclone runs.
        helpLabel = "Menu";
        // menuTitle becomes entry 3 of menuLabels. It carries the selecting word, like confirm and
        // selectLabel.
        menuTitle = "Chọn";
        // optionsTitle becomes entry 0 of menuLabels. optionsLabel on the next line holds the same
        // literal but is not part of that array.
        optionsTitle = "Tuỳ chọn";
        optionsLabel = "Tuỳ chọn";
        defaultTitle = "Thông báo";
        defaultMenuTitle = "Danh sách";
        title = "Danh sách";
        listTitle = "Danh sách";
        popupTitle = "Thông tin";
        captionText = "Thông báo";
        dialogTitle = "Thông báo";
        dialogBody = "Hãy làm theo hướng dẫn để bắt đầu chuyến phiêu lưu.";
        questSelectLabel = "Chọn";
        emptyText = "Không có";
        noneText = "Không có";
        zeroText = "0";
        percentSuffix = "%";
        doneMessage = "Đã xong.";
        processingMessage = "Đang xử lý, vui lòng chờ...";
        timeoutText = "Hết thời gian chờ.";
        invalidAmount = "Số lượng không hợp lệ.";
        textInvalidNumber = "Số không hợp lệ.";

        // World screen: buttons of the main menu (WorldScreen)
        attackButtonLabel = "Tấn công";
        chatLabel = "Chat";
        chatMenuTitle = "Chat";
        chatToggleLabel = "Tắt chat";
        chatToggleTitle = "Bạn muốn tắt kênh chat thế giới?";
        channelButtonLabel = "Kênh";
        exitButtonLabel = "Thoát";
        playerInfoLabel = "Thông tin";
        skillLabel = "Kỹ năng";
        reviveLabel = "Hồi sinh";
        pkModeLabel = "Chế độ PK";
        // pkToggleLabel becomes entry 4 of menuLabels. pkModeLabel above names the mode itself and
        // is not copied there.
        pkToggleLabel = "Bật/tắt PK";
        targetActionLabel = "Hành động";
        tradeLabel = "Giao dịch";
        partyInviteLabel = "Mời nhóm";
        loginLabel = "Đăng nhập lại";
        changeServerLabel = "Đổi máy chủ";
        friendsLabel = "Bạn bè";
        tradeButtonLabel = "Giao dịch";
        findPartyLabel = "Tìm nhóm";
        // leaderboardLabel becomes entry 1 of menuLabels.
        leaderboardLabel = "Bảng xếp hạng";
        mailboxLabel = "Hộp thư";
        // typeTouchLabel becomes entry 5 of menuLabels. Because the array copies the String at
        // build time, reassigning typeTouchLabel later does not change that row's text.
        typeTouchLabel = "Chạm: Kiểu 1";
        typeTouchAltLabel = "Chạm: Kiểu 2";
        typeTouchOnMessage = "Đã chuyển sang kiểu chạm 1.";
        typeTouchOffMessage = "Đã chuyển sang kiểu chạm 2.";
        dailyLabel = "Hàng ngày";
        dailyOptionFirst = "Nhận quà";
        dailyOptionSecond = "Điểm danh";
        // enterCodeLabel becomes entry 9 of menuLabels.
        enterCodeLabel = "Nhập mã";
        inputPrompt = "Nhập nội dung";
        challengeLabel = "Thách đấu";
        // registerWord + " " + accountWord makes entry 11 of menuLabels. Both must already be set
        // when that array is built, or the row reads null joined with the other word.
        registerWord = "Đăng ký";
        accountWord = "tài khoản";
        registerButtonLabel = "Đăng ký";
        registerPrompt = "Đăng ký tài khoản";
        registerSentMessage = "Đã gửi yêu cầu đăng ký.";
        unavailableMessage = "Chức năng này hiện không dùng được.";
        exitToServerListTitle = "Bạn muốn thoát về màn hình chọn máy chủ?";
        exitToLoginTitle = "Bạn muốn thoát ra màn hình đăng nhập?";
        pkLabel = "PK";
        // clanLabel becomes entry 10 of menuLabels, and the band panel's own labels sit in
        // clanFieldLabels further down.
        clanLabel = "Băng hải tặc";
        clanRequestedMessage = "Đã gửi yêu cầu, vui lòng chờ.";
        clanInviteLabel = "Mời vào băng";
        clanJoinLabel = "Xin vào băng";
        nameTagsLabel = "Hiện tên";
        // sideQuestLabel becomes entry 12 of menuLabels.
        sideQuestLabel = "Nhiệm vụ phụ";
        noQuestsMessage = "Bạn chưa có nhiệm vụ nào.";
        // emoteLabel becomes entry 7 of menuLabels, and the phrases offered under it are the eight
        // in emoteTexts.
        emoteLabel = "Biểu cảm";
        playerNamesLabel = "Hiện tên người chơi";
        spamBlockLabel = "Chặn spam";
        followLabel = "Theo dõi";
        // statsLabel becomes entry 13 of menuLabels.
        statsLabel = "Thống kê";
        showHpLabel = "Hiện máu";
        showRangeLabel = "Hiện tầm đánh";
        wakeLabel = "Thức dậy";
        boostLabel = "Tăng lực";
        // fleeLabel becomes entry 15 of menuLabels, the last entry before the fallback row.
        fleeLabel = "Bỏ chạy";
        freeCameraLabel = "Góc nhìn tự do";
        viewPrefix = "Xem: ";
        viewTitle = "Góc nhìn";
        noLinkMessage = "Không có đường dẫn.";
        deadMessage = "Bạn đã bị hạ gục, không thể thực hiện.";
        pkNoneLabel = "Hoà bình";
        // Only indices 3 to 8 carry a name; 0, 1 and 2 are empty strings. A mode in that low range
        // therefore draws nothing from this array, and pkNoneLabel holds the word for the peaceful
        // state instead.
        pkModeNames = new String[] {
            "",
            "",
            "",
            "Đồ sát",
            "Băng hải tặc",
            "Nhóm",
            "Tự do",
            "Thiện",
            "Ác"
        };
        pkOffMessage = "Đã tắt chế độ PK.";
        pkOnMessage = "Đã bật chế độ PK.";
        // The bracket text is followed by a space, so onPrefix + autoLabel gives [x] Tự động nhiệm
        // vụ, with the label already spaced.
        offPrefix = "[ ] ";
        onPrefix = "[x] ";
        assistLabel = "Tự động hỗ trợ";
        autoBattleLabel = "Tự động đánh";
        autoLabel = "Tự động nhiệm vụ";
        autoConfirmText = "Bật tự động làm nhiệm vụ?";
        autoOffMessage = "Đã tắt tự động làm nhiệm vụ.";
        travelLabel = "Tự động di chuyển";
        travelConfirmText = "Bật tự động di chuyển?";
        travelOffMessage = "Đã tắt tự động di chuyển.";
        autoRunning = "Đang tự động";
        noSkillWarning = "Chưa chọn kỹ năng tự động.";
        eventTag = "[Sự kiện]";
        areaLabel = "Khu vực";
        autoChestLabel = "Tự động mở rương";
        autoChestOffMessage = "Đã tắt tự động mở rương.";
        infoLabel = "Thông tin";
        speedLabel = "Tốc độ game";
        speedTitle = "Tốc độ game";
        // speedSetPrefix ends with a colon and a space for the chosen speed. speedLabel and
        // speedTitle above hold the same phrase as separate fields.
        speedSetPrefix = "Tốc độ game: ";
        // Not a display word but a suffix with an underscore and no space, so appending it to a
        // name n yields n_speed.
        speedRecordSuffix = "_speed";
        acceptTradesLabel = "Nhận giao dịch";
        acceptInvitesLabel = "Nhận mời nhóm";
        // Eight phrases, indices 0 to 7, each ending with an exclamation mark. Adding or removing
        // one changes the count a picker over this array must respect.
        emoteTexts = new String[] {
            "Xin chào!",
            "Cảm ơn!",
            "Tạm biệt!",
            "Giúp tôi với!",
            "Đi thôi!",
            "Haha!",
            "Xin lỗi!",
            "Cố lên!"
        };
        // Five status phrases, indices 0 to 4, none ending with punctuation.
        statusTexts = new String[] {
            "Đang bận",
            "Đang đánh quái",
            "Đang tìm nhóm",
            "Cần giao dịch",
            "Treo máy"
        };
        blockedNotice = "Người này đã chặn tin nhắn của bạn.";

        // Item workshop (ItemActionPanel): one button and title per mode
        workshopTitle = "Xưởng chế tạo";
        workshopSelectLabel = "Chọn";
        workshopViewLabel = "Xem";
        menuLabel = "Menu";
        workshopWord = "Xưởng";
        craftWord = "chế tạo";
        inlayLabel = "Khảm";
        inlayTitle = "Khảm ngọc";
        enhanceButtonLabel = "Cường hoá";
        enhanceTitle = "Cường hoá";
        upgradeButtonLabel = "Nâng cấp";
        upgradePanelTitle = "Nâng cấp";
        splitLabel = "Tách";
        splitTitle = "Tách vật phẩm";
        splitAllLabel = "Tách hết";
        quantityLabel = "Số lượng";
        agreeLabel = "Đồng ý";
        enterQuantityPrompt = "Nhập số lượng";
        transferLabel = "Chuyển";
        transferTitle = "Chuyển cấp";
        dismantleLabel = "Phân giải";
        dismantleTitle = "Phân giải";
        repairButtonLabel = "Sửa";
        repairTitle = "Sửa trang bị";
        refineLabel = "Tinh luyện";
        refineTitle = "Tinh luyện";
        socketLabel = "Đục lỗ";
        socketTitle = "Đục lỗ";
        removeGemTitle = "Tháo ngọc";
        takeOutLabel = "Tháo ra";
        keepLabel = "Giữ lại";
        smeltLabel = "Luyện hoá";
        smeltTitle = "Luyện hoá";
        combineStonesLabel = "Ghép đá";
        // Ends with a colon and a space, so appending 75 and percentSuffix gives Tỉ lệ thành công:
        // 75%.
        successRatePrefix = "Tỉ lệ thành công: ";
        attributePrefix = "Thuộc tính: ";
        // Six entries in the same order as labelNames: attack, defence, HP, MP, critical, dodge.
        // The percentages are fixed inside each literal.
        attributeBonuses = new String[] {
            "Tấn công +1%",
            "Phòng thủ +1%",
            "HP +2%",
            "MP +2%",
            "Chí mạng +1%",
            "Né tránh +1%"
        };
        selectItemToViewMsg = "Hãy chọn vật phẩm cần xem.";
        placeEquipmentFirstMsg = "Hãy đặt trang bị vào ô thứ nhất.";
        placeMaterialSecondMsg = "Hãy đặt nguyên liệu vào ô thứ hai.";
        placeStoneSecondMsg = "Hãy đặt đá vào ô thứ hai.";
        fillBothSlotsMsg = "Hãy đặt đủ vật phẩm vào hai ô.";

        // Bag and item menus (ItemActionMenu)
        labelUse = "Dùng";
        labelStopUse = "Ngừng dùng";
        labelOptions = "Tuỳ chọn";
        labelSell = "Bán";
        labelStore = "Cất";
        labelDeposit = "Gửi tiền";
        labelSlots = "Gán phím";
        labelSlot = "Phím";
        // Five letters Q to T, indices 0 to 4. A slot index of 5 or more throws.
        slotNames = new String[] {"Q", "W", "E", "R", "T"};
        labelBulk = "Bán nhanh";
        labelBulkMarked = "đã đánh dấu";
        labelBulkUnmarked = "chưa đánh dấu";
        labelApply = "Áp dụng";
        labelMark = "Đánh dấu";
        labelAutoMode = "Tự sắp xếp";
        titleAutoMode = "Tự sắp xếp hành trang";
        labelAutoCleanup = "Dọn dẹp";
        labelAutoCompaction = "Gom chồng";
        labelAutoBoth = "Cả hai";
        labelAutoOff = "Tắt";
        labelCleanup = "Dọn dẹp";
        labelCompaction = "Gom chồng";
        labelTools = "Công cụ";
        labelBonus = "Cộng thêm";
        labelTransfer = "Chuyển";
        labelTransferOk = "Chuyển";
        labelAll = "Tất cả";
        labelSome = "Nhập số lượng";
        titleOptions = "Tuỳ chọn";
        promptAmount = "Nhập số lượng";
        promptDeposit = "Nhập số Beri";
        currencyName = "Beri";
        // %1 and %2 come before the price word and %3 and %4 after it. With arguments 3, a name X,
        // 150 and currencyName in that order, the text reads Bán 3 X với giá 150 Beri?
        confirmSellFormat = "Bán %1 %2 với giá %3 %4?";
        // Two placeholders, the count and then the item, so it reads Cất 3 X vào rương? for
        // arguments 3 and X.
        confirmStoreFormat = "Cất %1 %2 vào rương?";
        // textBulkPrompt ends with a space, so textBulkPrompt + 5 + " " + textItems builds Bán 5
        // vật phẩm; textItems itself has no leading space.
        textBulkPrompt = "Bán ";
        textItems = "vật phẩm";
        textNoMarked = "Không có vật phẩm đã đánh dấu.";
        textNoUnmarked = "Không có vật phẩm chưa đánh dấu.";
        // Ends with a colon and a space for the owned count.
        textOwnedPrefix = "Đang có: ";
        textBonusHint = "Chọn vật phẩm cộng thêm trước.";

        // Shop of buildings and goods (BuildingMenu)
        enableLabel = "Bật";
        disableLabel = "Tắt";
        repairLabel = "Sửa chữa";
        demolishLabel = "Phá bỏ";
        buildLabel = "Đồng ý";
        buyButtonLabel = "Mua";
        buyPrompt = "Mua ";
        // confirmPrefix ends with a space and confirmSuffix has none before the mark, so the
        // action text goes straight between them.
        confirmPrefix = "Bạn chắc chắn muốn ";
        confirmSuffix = "?";
        // costPrefix has no colon, unlike other prefixes here, so any separator before the price
        // comes from the caller.
        costPrefix = "Giá";
        coinsText = "Beri";
        gemsText = "Ruby";
        perOneText = "cái";
        quantityTitle = "Chọn số lượng";
        activeText = "Đang hoạt động";
        stackOption = "Xếp chồng";
        splitOption = "Tách";
        mergeOption = "Gộp";
        dropOption = "Bỏ";

        // Equipment list (ItemListScreen)
        weaponGroupLabel = "Vũ khí";
        firstGroupLabel = "Trang bị cấp 1";
        secondGroupLabel = "Giáp";
        thirdGroupLabel = "Phụ kiện";
        fourthGroupLabel = "Trang bị cấp 2";
        fifthGroupLabel = "Đặc biệt";
        weaponTier1Label = "Vũ khí cấp 1";
        supportTier1Label = "Hỗ trợ cấp 1";
        otherTier1Label = "Khác cấp 1";
        subWeaponLabel = "Vũ khí phụ";
        weaponTier2Label = "Vũ khí cấp 2";
        supportTier2Label = "Hỗ trợ cấp 2";
        otherTier2Label = "Khác cấp 2";
        // The parentheses are part of the literal, so appending it after a value with a space
        // gives 10 (Tối đa).
        maxSuffix = "(Tối đa)";
        maxedLabel = "Đã tối đa";
        maxReachedMsg = "Đã đạt giới hạn.";
        // Same literal as labelSlot and slotLabel, but a separate field.
        slotPrefix = "Phím";
        amountPrompt = "Nhập số lượng";
        enterLabel = "Nhập";
        cannotEquipMsg = "Không thể gán vật phẩm này.";
        confirmMsg = "Bạn chắc chắn muốn dùng?";

        // Band member profile (ProfileMenu)
        profileTitle = "Thông tin thành viên";
        attackLabel = "Khiêu chiến";
        addFriendLabel = "Kết bạn";
        inviteLabel = "Mời nhóm";
        messageLabel = "Nhắn tin";
        blockLabel = "Chặn";
        giftLabel = "Tặng điểm";
        contributeLabel = "Đóng góp";
        renameLabel = "Đổi tên";
        disbandLabel = "Giải tán";
        kickLabel = "Đuổi";
        leaveLabel = "Rời băng";
        renamePrompt = "Nhập tên mới";
        // The option counts 1, 2 and 10 live only in these literals.
        firstOptionLabel = "1 lần";
        secondOptionLabel = "2 lần";
        thirdOptionLabel = "10 lần";
        countLabel = "Số lượng";
        memberLevelLabel = "Cấp";
        contributionLabel = "Đóng góp";
        unitSuffix = "điểm";
        priceLabel = "Giá";
        priceUnit = "Beri";

        // Forging (UpgradePanel)
        forgeTitle = "Ép đồ";
        combineMaterialsTitle = "Ghép nguyên liệu";
        purifyTitle = "Tinh chế";
        autoForgeTitle = "Tự động ép";
        textPutIn = "Đặt vào";
        textTakeOut = "Lấy ra";
        textForge = "Ép";
        textDone = "Xong";
        textClose = "Đóng";
        textAmountPrompt = "Nhập số lượng";
        textSuccessRate = "Tỉ lệ: ";
        textUpgradeRate = "Tỉ lệ thành công: ";
        textNoItem = "Chưa chọn vật phẩm.";
        // Only missingEnhanceStone starts with a capital; the next two are lower-case. Joining all
        // three with textAnd and ending with textSuffix gives one sentence: Thiếu đá cường hoá,
        // thiếu bùa may mắn, thiếu Beri.
        missingEnhanceStone = "Thiếu đá cường hoá";
        missingLuckCharm = "thiếu bùa may mắn";
        missingBeri = "thiếu Beri";
        // A comma and a space; textSuffix on the next line is a full stop with nothing after it.
        textAnd = ", ";
        textSuffix = ".";

        // Chat lines and their menus (Message, ChatPanel, MessageListPanel)
        replyHint = "Trả lời";
        // With X and 4 as the two arguments, fmtSellOffer reads X muốn bán 4 vật phẩm cho bạn.
        fmtSellOffer = "%1 muốn bán %2 vật phẩm cho bạn.";
        fmtBuyOffer = "%1 muốn mua %2 vật phẩm của bạn.";
        hiddenName = "Ẩn danh";
        systemName = "Hệ thống";
        noticeTitle = "Hệ thống";
        // Entries 0 and 1 are empty strings, while 2 to 5 each begin and end with a space, so a
        // name can sit on each side without extra spacing.
        noticeTexts = new String[] {
            "",
            "",
            " đã chấp nhận lời mời của ",
            " đã từ chối lời mời của ",
            " đã rời nhóm của ",
            " đã bị đuổi khỏi nhóm của "
        };
        suffixFriendRequest = "muốn kết bạn với bạn.";
        suffixPartyInvite = " mời bạn vào nhóm.";
        suffixPartyRequest = "muốn xin vào nhóm.";
        suffixClanInvite = " mời bạn vào băng.";
        suffixTradeRequest = " muốn giao dịch với bạn.";
        suffixDuelRequest = " muốn thách đấu với bạn.";
        // suffixChooseAction and chatSuffix begin with a colon and a space, ready to follow a name
        // directly.
        suffixChooseAction = ": chọn thao tác";
        typeNormal = "Thường";
        typeWhisper = "Mật";
        typeGuild = "Băng";
        typeSystem = "Hệ thống";
        chatSuffix = ": tin nhắn";
        placeholderText = "Bạn";
        ownerLabel = "Bạn";
        replyLabel = "Trả lời";
        copyLabel = "Sao chép";
        blockSenderLabel = "Chặn";
        goldLabel = "Mới";
        chatInviteLabel = "Mời";
        chatBlockLabel = "Chặn";

        // Trade (TradeDialog)
        textTrade = "Giao dịch";
        textOffer = "Đưa vào";
        textTakeBack = "Lấy ra";
        textLock = "Khoá";
        textGold = "Beri";
        textGoldAmount = "Nhập số Beri";
        textCancel = "Huỷ";
        textBack = "Quay lại";
        textChat = "Chat";
        textMenu = "Menu";
        textOptions = "Giao dịch";
        textItemAmount = "Nhập số lượng";
        // The digit 1 as text; parsing it gives the number 1.
        textAmount = "1";
        textMessage = "Nội dung chat";
        textSend = "Gửi";

        // Battle lobby (BattleScreen) and duel dialog (MessageDialog)
        battleStatus = "Đang chờ đối thủ...";
        startText = "Bắt đầu";
        retreatText = "Rời trận";
        readyText = "Sẵn sàng";
        continueText = "Tiếp tục";
        enterBattleText = "Vào trận";
        unitText = "Chọn";
        emptySlotText = "Trống";
        idleText = "Chưa sẵn sàng";
        waitingText = "Đang tìm đối thủ...";
        labelFirst = "Đội 1";
        labelSecond = "Đội 2";
        levelLabel = "Cấp";
        noUnitChosenText = "Bạn chưa chọn nhân vật.";
        attemptPrefix = "Lượt";
        attemptSuffix = ": bạn có muốn đấu tiếp?";
        opponentLeftText = "Đối thủ đã rời trận. Tìm đối thủ khác?";
        opponentFoundText = "Đã tìm thấy đối thủ!";
        bothReadyText = "Cả hai đã sẵn sàng.";
        leftReadyText = "Bạn đã sẵn sàng, chờ đối thủ...";
        rightReadyText = "Đối thủ đã sẵn sàng.";
        retryLabel = "Đồng ý";
        cancelSearchLabel = "Huỷ tìm";
        // A number appended straight after it reads HP: 120.
        hpLabel = "HP: ";

        // Band panel (ClanPanel)
        clanFieldLabels = new String[] {
            "Tên băng: ",
            "Kí hiệu: ",
            "Cờ: ",
            "Cấp: ",
            "Kinh nghiệm: ",
            "Thành viên: ",
            "Quỹ: ",
            "Thông báo"
        };
        // clanFieldLabels, set just above, has eight entries; the first seven end with a colon and
        // a space for a value, and the last is a heading without one.
        infoTitle = "Thông tin";
        statsTitle = "Chỉ số";
        slotsTitle = "Thuộc tính";
        // Five stat names, in the same order as the first five of labelNames.
        slotLabels = new String[] {"Tấn công", "Phòng thủ", "HP", "MP", "Chí mạng"};
        levelUpText = "Có thể lên cấp";
        defenseLabel = "Phòng thủ";
        durabilityLabel = "Độ bền";
        qualityLabel = "Phẩm chất";
        rankLabel = "Xếp hạng";
        clanUpgradeLabel = "Nâng cấp";
        editLabel = "Sửa";
        editTitle = "Thông báo của băng";
        editHint = "Nhập thông báo";

        // Pages of the bag (InventoryScreen)
        firstTabTitle = "Hành trang";
        secondTabTitle = "Rương đồ";
        firstTabLabel = "Hành trang";
        secondTabLabel = "Rương đồ";
        thirdTabLabel = "Vứt";
        emptyListText = "Không có vật phẩm";
        firstPageNotice = "Đây là trang đầu.";
        lastPageNotice = "Đây là trang cuối.";
        // Ends with a space, so labelPage + 2 gives Trang 2.
        labelPage = "Trang ";
        labelName = "Tên";
        labelValue = "Số lượng";

        // Item description (Equipment, TimedItem, Item)
        typeLabel = "Loại";
        // Six type names, indices 0 to 5.
        typeNames = new String[] {
            "Vũ khí",
            "Giáp",
            "Tiêu hao",
            "Nguyên liệu",
            "Nhiệm vụ",
            "Đặc biệt"
        };
        slotLabel = "Phím";
        damageLabel = "Sát thương";
        rangeLimitLabel = "Tầm đánh";
        cooldownLabel = "Thời gian hồi: ";
        // bonusLabel and enhanceLabel both end with a plus sign and no space, so appending 3 gives
        // Cường hoá +3.
        bonusLabel = "Cường hoá +";
        maxLevelSuffix = "Tối đa";
        // Five element names, indices 0 to 4.
        elementNames = new String[] {"Lửa", "Băng", "Sét", "Độc", "Gió"};
        // Each connector has a space on both sides, so values joined through it stay separated.
        damageConnector = " sát thương ";
        increaseConnector = " tăng ";
        withinConnector = " trong ";
        sectionTitle = "Thông tin";
        valueLabel = "Giá bán";
        boundText = "Không thể giao dịch";
        bonusTitle = "Cường hoá";
        enhanceLabel = "Cấp cường hoá +";
        // Six lines with their percentages fixed in the text and no MP line, so index 3 is
        // critical here while it is MP in labelNames.
        bonusLines = new String[] {
            "Tấn công +5%",
            "Phòng thủ +5%",
            "HP +10%",
            "Chí mạng +3%",
            "Né tránh +3%",
            "Toàn chỉ số +5%"
        };
        extraTitle = "Thuộc tính thêm";
        // Ten hyphens drawn as a divider line; its drawn width depends on the font.
        separatorText = "----------";

        // Auto quest and auto travel (AutoController, AutoTravel, HeroActor)
        selfName = "Thuyền trưởng";
        dialogMarker = "Nhận nhiệm vụ";
        optionFirst = "Hoàn thành";
        optionSecond = "Chưa hoàn thành";
        declineText = "Nhiệm vụ chưa hoàn thành, đã dừng tự động.";
        noActionText = "Không có nhiệm vụ để làm.";
        noPointsText = "Không đủ điểm.";
        bagNearlyFullText = "Hành trang sắp đầy, đã dừng tự động.";
        noTargetText = "Không tìm thấy mục tiêu.";
        arrivedText = "Đã đến nơi.";
        autoResumeTitle = "Tự động";
        autoResumeText = "Tiếp tục tự động lúc ";
        bagFullMessage = "Hành trang đã đầy.";
        notEnoughMp = "Không đủ MP.";
        skillWarning = "Không thể dùng kỹ năng ở đây.";

        // Game menus, options and lists
        commandLabel = "Đồng ý";
        footerText = "Chạm để đổi chế độ";
        modeLabel = "Chế độ:";
        // Three modes, indices 0 to 2, the first being off.
        modeNames = new String[] {"Tắt", "Bình thường", "Nâng cao"};
        // Entries 0 to 2 are full sentences matching modeNames by index; entries 3 and 4 end with
        // a colon and a space for a name.
        modeHints = new String[] {
            "Đã tắt tự động dùng.",
            "Tự động dùng khi cần.",
            "Tự động dùng liên tục.",
            "Bỏ tự động dùng: ",
            "Tự động dùng: "
        };
        titleText = "Tự động dùng";
        toggleNotice = "Đã đổi chế độ.";
        firstLabel = "Ô 1";
        secondLabel = "Ô 2";
        statusOne = "Đang chọn";
        statusTwo = "Đang chờ";
        statusThree = "Đã xong";
        confirmPrompt = "Bạn có muốn thoát?";
        // The single placeholder %1 takes the level, so an argument of 10 gives Cần đạt cấp 10 để
        // nhận nhiệm vụ.
        levelFormat = "Cần đạt cấp %1 để nhận nhiệm vụ.";
        openText = "Mở";
        playerTitle = "Thông tin";
        requirementLabel = "Yêu cầu:";
        connectionLostText = "Mất kết nối với máy chủ.";
        statusLabel = "Tiến độ:";
        titlePrefix = "Nhiệm vụ ";
        allLabel = "Tất cả";
        amountLabel = "Số lượng";
        choicePrefix = "Lấy ra ";
        // With arguments 2 and X, detailsFormat reads Dùng 2 X?
        detailsFormat = "Dùng %1 %2?";
        dialogConfirmLabel = "Đồng ý";
        primaryCommandLabel = "Thông tin";
        quantityPrompt = "Nhập số lượng";
        thirdCommandLabel = "Vứt";
        detailsLabel = "Chi tiết";
        takeLabel = "Lấy ra";
        buyLabel = "Mua";
        dropLabel = "Vứt";
        equipLabel = "Trang bị";
        unequipLabel = "Tháo";
        equipNotAllowedMessage = "Không thể trang bị vật phẩm này.";
        // Five qualities from lowest to highest, indices 0 to 4.
        qualityNames = new String[] {"Thường", "Tốt", "Hiếm", "Sử thi", "Huyền thoại"};
        defaultText = "";
        inputTitle = "Nhập nội dung";
        primaryLabel = "Chi tiết";
        // Four labels, each ending with a colon and a space.
        tabLabels = new String[] {"Tên: ", "Cấp: ", "Kinh nghiệm: ", "Tiềm năng: "};
        // The same five stat literals as the first five of statNames, but without statNames' sixth
        // general entry.
        rowLabels = new String[] {"Sức mạnh", "Nhanh nhẹn", "Thể lực", "Tinh thần", "May mắn"};
        characterTitle = "Nhân vật";
        statsTabTitle = "Chỉ số";
        skillsTitle = "Kỹ năng";
        action = "Đồng ý";
        use = "Đồng ý";
        refuseLabel = "Từ chối";
        deleteLabel = "Xoá";
        sendMessageLabel = "Nhắn tin";
        actionTitle = "Chọn thao tác";
        gold = "Beri";
        cacheUseLabel = "Dùng";
        cacheRemoveLabel = "Bỏ";
        cacheViewLabel = "Xem";
        sellLabel = "Bán";
        windowTitle = "Danh sách";
        cancelBarTitle = "Chọn";
        useButtonLabel = "Dùng";
        removeButtonLabel = "Bỏ";
        viewButtonLabel = "Xem";
        selectBarTitle = "Chọn";
        bonusPrefix = "Cộng thêm: ";
        rateLabel = "Tỉ lệ: ";
        upgradeLabel = "Nâng cấp";
        equipmentTitle = "Trang bị";
        addPointsPrompt = "Cộng điểm vào ";
        pointsLabel = "Điểm tiềm năng";
        spendTitle = "Tiềm năng";
        // Six entries; index 5 is the general word that rowLabels does not have.
        statNames = new String[] {
            "Sức mạnh",
            "Nhanh nhẹn",
            "Thể lực",
            "Tinh thần",
            "May mắn",
            "Chỉ số"
        };
        switchText = "Đổi";
        amountOkLabel = "OK";
        quantityButtonLabel = "Số lượng";
        titleLabel = "Số lượng";
        shortcutText = "Phím tắt";
        // Six stat names, matching attributeBonuses index for index.
        labelNames = new String[] {"Tấn công", "Phòng thủ", "HP", "MP", "Chí mạng", "Né tránh"};
        noItemsText = "Không có vật phẩm.";
        primaryText = "Kỹ năng";
        slotTitle = "Vật phẩm";
        // Two tabs, the skill tab first.
        tabNames = new String[] {"Kỹ năng", "Vật phẩm"};
        // Six titles, indices 0 to 5.
        menuTabTitles = new String[] {"Hành trang", "Trang bị", "Tiềm năng", "Kỹ năng", "Nhiệm vụ", "Hệ thống"};
        // The party's member panel (FriendMenu); groupLabel is its chat tab, the party channel's.
        groupLabel = "Nhóm";
        leaveGroupLabel = "Rời";
        // groupListTitle becomes entry 6 of menuLabels.
        groupListTitle = "Nhóm";
        locationSeparator = "-";
        disbandGroupLabel = "Giải tán";
        profileLabel = "Thông tin";
        removeLabel = "Xoá";
        processingText = "Đang xử lý, vui lòng chờ...";
        // Ends with a space, so levelPrefix + 10 gives Cần đạt cấp 10.
        levelPrefix = "Cần đạt cấp ";
        moreLabel = "Tiếp";
        typeDaily = "Hàng ngày";
        typeBoss = "Boss";
        typeDefault = "Sự kiện";
        defaultLabel = "Chat";
        channelLabel = "kênh";
        worldLabel = "thế giới";
        systemTab = "Hệ thống";
        tradeIntro = "Từ cấp này bạn có thể giao dịch với người chơi khác.";
        worldChatIntro = "Từ cấp này bạn có thể chat thế giới.";
        mailIntro = "Từ cấp này bạn có thể gửi thư.";
        // Six sentences, indices 0 to 5.
        tutorialSteps = new String[] {
            "Hãy đến gặp Thuyền trưởng để nhận nhiệm vụ đầu tiên.",
            "Hãy mở hành trang và trang bị vũ khí.",
            "Hãy học kỹ năng đầu tiên.",
            "Hãy cộng điểm tiềm năng.",
            "Hãy thử cường hoá trang bị.",
            "Hãy gia nhập một băng hải tặc."
        };
        daySuffix = "ngày trước";
        // hourSuffix and minuteSuffix begin with a space, so 5 + hourSuffix reads 5 giờ.
        hourSuffix = " giờ";
        minuteSuffix = " phút";
        longAgoText = "Rất lâu";
        emptyMessage = "Chưa nhập nội dung.";
        inputHint = "Nhập nội dung";
        worldTab = "Thế giới";
        partyTab = "Nhóm";
        clanTab = "Băng";
        kindTwoTabTitle = "Hệ thống";
        headerHint = "Chọn vật phẩm để bán";
        headerPrefix = "Tổng:";
        headerSuffix = "Beri";
        itemMenuTitle = "Cửa hàng";
        resumeLabel = "Tiếp tục";
        startLabel = "Bắt đầu";
        quitLabel = "Thoát";
        // With X as %1 and Y as %2, it reads Dùng X cho Y?
        confirmUseFormat = "Dùng %1 cho %2?";
        noSelectionMessage = "Chưa chọn vật phẩm.";
        devOptionLabel = "Thử nghiệm";
        savedSuffix = ": đã lưu";
        loadedSuffix = ": đã tải";
        // Three set names, indices 0 to 2.
        questNames = new String[] {"Bộ 1", "Bộ 2", "Bộ 3"};
        // fallbackLabel becomes entry 16 of menuLabels. Because that array copies field values
        // when it is built on the lines below, every field it reads must be assigned before it;
        // moving any of those assignments after it would leave null in the array.
        fallbackLabel = "...";
        // The quick menu's rows by id (MenuScreen): each names the world screen's button, or the
        // submenu, that the row opens; id 16 runs nothing.
        menuLabels = new String[] {optionsTitle, leaderboardLabel, helpLabel, menuTitle, pkToggleLabel, typeTouchLabel,
            groupListTitle, emoteLabel, helpLabel, enterCodeLabel, clanLabel, registerWord + " " + accountWord, sideQuestLabel,
            statsLabel, exitLabel, fleeLabel, fallbackLabel};
        // The first two entries end with a space for a threshold value, so appending 30 and
        // percentSuffix to entry 0 gives Dùng HP khi dưới 30%.
        sliderLabels = new String[] {
            "Dùng HP khi dưới ",
            "Dùng MP khi dưới ",
            "Ưu tiên bình nhỏ",
            "Ưu tiên bình lớn"
        };
        buttonLabel = "Đồng ý";
        headerText = "Tự động hỗ trợ";
        // Five sentences, each ending with a full stop, indices 0 to 4.
        categoryNames = new String[] {
            "Vật phẩm thường.",
            "Vật phẩm tiêu hao.",
            "Nguyên liệu chế tạo.",
            "Vật phẩm nhiệm vụ.",
            "Vật phẩm sự kiện."
        };
        defaultDescription = "Không có mô tả.";
        chooseTitle = "Chọn vật phẩm";
        chooseTitleAlt = "Chọn hành trang";
        questPrefix = "Nhiệm vụ ";
        refreshButtonLabel = "Làm mới";
        chooseLabel = "Chọn";
        itemsLabel = "Vật phẩm";
        tabLabel = "Thông tin";
        noItemsLeftMessage = "Đã hết vật phẩm, dừng lại.";
        rosterTitle = "Chi tiết";
        viewLabel = "Xem";
        // Seven channels, indices 0 to 6, paired one to one with spamTips.
        spamOptions = new String[] {
            "Chat thế giới",
            "Chat băng",
            "Chat nhóm",
            "Tin nhắn mật",
            "Lời mời nhóm",
            "Lời mời giao dịch",
            "Lời mời kết bạn"
        };
        // Each tip is the block word followed by the spamOptions entry at the same index, with its
        // first letter lower-cased.
        spamTips = new String[] {
            "Chặn chat thế giới",
            "Chặn chat băng",
            "Chặn chat nhóm",
            "Chặn tin nhắn mật",
            "Chặn lời mời nhóm",
            "Chặn lời mời giao dịch",
            "Chặn lời mời kết bạn"
        };
        // Index 0 is off, and 1 to 5 name skill slots 1 to 5, one per entry of slotNames.
        tierNames = new String[] {
            "Tắt",
            "Skill ô 1",
            "Skill ô 2",
            "Skill ô 3",
            "Skill ô 4",
            "Skill ô 5"
        };
        textProfile = "Chọn";
        textRefresh = "Làm mới";
        labelDesc = "Mô tả";
        // Spaces on both sides of the hyphen, so X + levelTag + 10 gives X - Cấp 10.
        levelTag = " - Cấp ";
        subtitleText = "Chọn vật phẩm để mua";
        currencyUnit = "Beri";
        connectionLostTitle = "Mất kết nối với máy chủ.";
        // Forty-five guide lines, 0 to 44. Several come as a touch line followed by a key line,
        // such as 7 and 8, 12 and 13, and 17 and 18, while 3, 4 and 5 give keys, touch and a
        // stick.
        labels = new String[] {
            "Chào mừng bạn đến với thế giới hải tặc! Hãy làm theo hướng dẫn để bắt đầu.",
            "Bạn có muốn xem hướng dẫn không?",
            "Đây là nhân vật của bạn.",
            "Dùng phím 2, 4, 6, 8 để di chuyển.",
            "Chạm vào bản đồ để di chuyển.",
            "Dùng cần điều khiển để di chuyển.",
            "Hãy đến gặp nhân vật có dấu chấm than.",
            "Chạm vào nhân vật để nói chuyện.",
            "Nhấn phím 5 để nói chuyện.",
            "Hãy tấn công quái vật gần bạn.",
            "Chạm vào nút tấn công để đánh quái.",
            "Hãy nhặt vật phẩm rơi ra.",
            "Chạm vào vật phẩm để nhặt.",
            "Nhấn phím 5 để nhặt vật phẩm.",
            "Đây là thanh HP và MP của bạn.",
            "Khi HP thấp, hãy dùng bình hồi phục.",
            "Hãy mở menu để xem các chức năng.",
            "Chạm vào nút menu ở góc màn hình.",
            "Nhấn phím mềm trái để mở menu.",
            "Hãy đến chỗ cổng dịch chuyển.",
            "Đi vào cổng để sang bản đồ khác.",
            "Hãy trả nhiệm vụ cho nhân vật.",
            "Nhiệm vụ hoàn thành! Bạn nhận được phần thưởng.",
            "Hãy mở hành trang.",
            "Chọn vật phẩm trong hành trang.",
            "Chọn Trang bị để mặc vào.",
            "Kéo vật phẩm vào ô phím tắt.",
            "Bạn đã trang bị thành công.",
            "Hãy mở bảng kỹ năng.",
            "Chọn kỹ năng để xem chi tiết.",
            "Chọn Học để học kỹ năng.",
            "Bạn đã học kỹ năng mới.",
            "Hãy gán kỹ năng vào phím tắt.",
            "Hãy mở bảng tiềm năng.",
            "Chọn chỉ số để cộng điểm.",
            "Bạn đã cộng điểm tiềm năng.",
            "Hãy mở bảng nhiệm vụ.",
            "Đây là nhiệm vụ chính.",
            "Đây là nhiệm vụ phụ.",
            "Làm nhiệm vụ để nhận kinh nghiệm và Beri.",
            "Hãy mở bảng bạn bè.",
            "Kết bạn để cùng nhau phiêu lưu.",
            "Bạn đã hoàn thành hướng dẫn!",
            "Hãy tiếp tục lên cấp và khám phá biển cả.",
            "Chúc bạn chơi vui vẻ!"
        };

        // Dialog buttons (Dialog), page list (ItemSlotWidget), unit status (AttackPattern), auto-assist options (SlotMenuScreen)
        highLabel = "Nâng cao";
        lowLabel = "Cơ bản";
        submitLabel = "Gửi";
        waitMessage = "Đã gửi, vui lòng chờ...";
        incrementLabel = "Trang sau";
        decrementLabel = "Trang trước";
        refreshLabel = "Làm mới";
        reorderLabel = "Sắp xếp";
        confirmButtonLabel = "Xác nhận";
        entryPrefix = "Vị trí ";
        listMenuTitle = "Tuỳ chọn";
        // Same literal as labelPage, kept as a separate field.
        pagePrefix = "Trang ";
        // The auto pick-up filter's choices (SlotMenuScreen.selectedSlots, read by HeroActor):
        // items by grade, the other drops by their kind, and the drops of kind 5.
        slotOptionNames = new String[][] {
            {"Nhặt tất cả", "Nhặt phẩm trên 1", "Nhặt phẩm trên 2", "Không nhặt"},
            {"Nhặt tất cả", "Chỉ nhặt loại 6", "Chỉ nhặt loại 4", "Không nhặt"},
            {"Nhặt", "Không nhặt"}
        };

        // Character on the map (MenuItem): notices when its menu is not offered
        characterBusyMessage = "Nhân vật này đang bận, hãy thử lại sau.";
        characterClosedMessage = "Không thể tương tác với nhân vật này.";

        // Login screen (FrameHandler)
        loginTitle = "Đăng nhập";
        registerLabel = "Đăng ký";
        userNameLabel = "Tên tài khoản";
        passwordLabel = "Mật khẩu";
        guestHint = "Để trống tên tài khoản để chơi thử.";

        // Skill effects (SkillEffect): a boss's call and the suffix of a shown amount
        bossTaunt = "Không ai thoát được đâu!";
        // Begins with a space, so 120 + damageSuffix reads 120 sát thương.
        damageSuffix = " sát thương";
    }

    /** Empties the table. */
    public static void clears() {
        // Afterwards every field is null until cinitclone runs again. Joining a null field into a
        // string yields the word null, and calling a method on it throws NullPointerException.
        okLabel = null;
        okText = null;
        ok = null;
        yesLabel = null;
        noLabel = null;
        closeLabel = null;
        closeText = null;
        backLabel = null;
        backText = null;
        chatButtonLabel = null;
        cancelLabel = null;
        confirmLabel = null;
        confirm = null;
        addLabel = null;
        lockedLabel = null;
        empty = null;
        blank = null;
        acceptLabel = null;
        selectLabel = null;
        selectText = null;
        sendLabel = null;
        nextLabel = null;
        prevLabel = null;
        nextPageLabel = null;
        prevPageLabel = null;
        exitLabel = null;
        helpLabel = null;
        menuTitle = null;
        optionsTitle = null;
        optionsLabel = null;
        defaultTitle = null;
        defaultMenuTitle = null;
        title = null;
        listTitle = null;
        popupTitle = null;
        captionText = null;
        dialogTitle = null;
        dialogBody = null;
        questSelectLabel = null;
        emptyText = null;
        noneText = null;
        zeroText = null;
        percentSuffix = null;
        doneMessage = null;
        processingMessage = null;
        timeoutText = null;
        invalidAmount = null;
        textInvalidNumber = null;
        attackButtonLabel = null;
        chatLabel = null;
        chatMenuTitle = null;
        chatToggleLabel = null;
        chatToggleTitle = null;
        channelButtonLabel = null;
        exitButtonLabel = null;
        playerInfoLabel = null;
        skillLabel = null;
        reviveLabel = null;
        pkModeLabel = null;
        pkToggleLabel = null;
        targetActionLabel = null;
        tradeLabel = null;
        partyInviteLabel = null;
        loginLabel = null;
        changeServerLabel = null;
        friendsLabel = null;
        tradeButtonLabel = null;
        findPartyLabel = null;
        leaderboardLabel = null;
        mailboxLabel = null;
        typeTouchLabel = null;
        typeTouchAltLabel = null;
        typeTouchOnMessage = null;
        typeTouchOffMessage = null;
        dailyLabel = null;
        dailyOptionFirst = null;
        dailyOptionSecond = null;
        enterCodeLabel = null;
        inputPrompt = null;
        challengeLabel = null;
        registerWord = null;
        accountWord = null;
        registerButtonLabel = null;
        registerPrompt = null;
        registerSentMessage = null;
        unavailableMessage = null;
        exitToServerListTitle = null;
        exitToLoginTitle = null;
        pkLabel = null;
        clanLabel = null;
        clanRequestedMessage = null;
        clanInviteLabel = null;
        clanJoinLabel = null;
        nameTagsLabel = null;
        sideQuestLabel = null;
        noQuestsMessage = null;
        emoteLabel = null;
        playerNamesLabel = null;
        spamBlockLabel = null;
        followLabel = null;
        statsLabel = null;
        showHpLabel = null;
        showRangeLabel = null;
        wakeLabel = null;
        boostLabel = null;
        fleeLabel = null;
        freeCameraLabel = null;
        viewPrefix = null;
        viewTitle = null;
        noLinkMessage = null;
        deadMessage = null;
        pkNoneLabel = null;
        // With pkModeNames null, any lookup by mode throws NullPointerException rather than
        // returning an empty name.
        pkModeNames = null;
        pkOffMessage = null;
        pkOnMessage = null;
        offPrefix = null;
        onPrefix = null;
        assistLabel = null;
        autoBattleLabel = null;
        autoLabel = null;
        autoConfirmText = null;
        autoOffMessage = null;
        travelLabel = null;
        travelConfirmText = null;
        travelOffMessage = null;
        autoRunning = null;
        noSkillWarning = null;
        eventTag = null;
        areaLabel = null;
        autoChestLabel = null;
        autoChestOffMessage = null;
        infoLabel = null;
        speedLabel = null;
        speedTitle = null;
        speedSetPrefix = null;
        speedRecordSuffix = null;
        acceptTradesLabel = null;
        acceptInvitesLabel = null;
        emoteTexts = null;
        statusTexts = null;
        blockedNotice = null;
        workshopTitle = null;
        workshopSelectLabel = null;
        workshopViewLabel = null;
        menuLabel = null;
        workshopWord = null;
        craftWord = null;
        inlayLabel = null;
        inlayTitle = null;
        enhanceButtonLabel = null;
        enhanceTitle = null;
        upgradeButtonLabel = null;
        upgradePanelTitle = null;
        splitLabel = null;
        splitTitle = null;
        splitAllLabel = null;
        quantityLabel = null;
        agreeLabel = null;
        enterQuantityPrompt = null;
        transferLabel = null;
        transferTitle = null;
        dismantleLabel = null;
        dismantleTitle = null;
        repairButtonLabel = null;
        repairTitle = null;
        refineLabel = null;
        refineTitle = null;
        socketLabel = null;
        socketTitle = null;
        removeGemTitle = null;
        takeOutLabel = null;
        keepLabel = null;
        smeltLabel = null;
        smeltTitle = null;
        combineStonesLabel = null;
        successRatePrefix = null;
        attributePrefix = null;
        attributeBonuses = null;
        selectItemToViewMsg = null;
        placeEquipmentFirstMsg = null;
        placeMaterialSecondMsg = null;
        placeStoneSecondMsg = null;
        fillBothSlotsMsg = null;
        labelUse = null;
        labelStopUse = null;
        labelOptions = null;
        labelSell = null;
        labelStore = null;
        labelDeposit = null;
        labelSlots = null;
        labelSlot = null;
        slotNames = null;
        labelBulk = null;
        labelBulkMarked = null;
        labelBulkUnmarked = null;
        labelApply = null;
        labelMark = null;
        labelAutoMode = null;
        titleAutoMode = null;
        labelAutoCleanup = null;
        labelAutoCompaction = null;
        labelAutoBoth = null;
        labelAutoOff = null;
        labelCleanup = null;
        labelCompaction = null;
        labelTools = null;
        labelBonus = null;
        labelTransfer = null;
        labelTransferOk = null;
        labelAll = null;
        labelSome = null;
        titleOptions = null;
        promptAmount = null;
        promptDeposit = null;
        currencyName = null;
        confirmSellFormat = null;
        confirmStoreFormat = null;
        textBulkPrompt = null;
        textItems = null;
        textNoMarked = null;
        textNoUnmarked = null;
        textOwnedPrefix = null;
        textBonusHint = null;
        enableLabel = null;
        disableLabel = null;
        repairLabel = null;
        demolishLabel = null;
        buildLabel = null;
        buyButtonLabel = null;
        buyPrompt = null;
        confirmPrefix = null;
        confirmSuffix = null;
        costPrefix = null;
        coinsText = null;
        gemsText = null;
        perOneText = null;
        quantityTitle = null;
        activeText = null;
        stackOption = null;
        splitOption = null;
        mergeOption = null;
        dropOption = null;
        weaponGroupLabel = null;
        firstGroupLabel = null;
        secondGroupLabel = null;
        thirdGroupLabel = null;
        fourthGroupLabel = null;
        fifthGroupLabel = null;
        weaponTier1Label = null;
        supportTier1Label = null;
        otherTier1Label = null;
        subWeaponLabel = null;
        weaponTier2Label = null;
        supportTier2Label = null;
        otherTier2Label = null;
        maxSuffix = null;
        maxedLabel = null;
        maxReachedMsg = null;
        slotPrefix = null;
        amountPrompt = null;
        enterLabel = null;
        cannotEquipMsg = null;
        confirmMsg = null;
        profileTitle = null;
        attackLabel = null;
        addFriendLabel = null;
        inviteLabel = null;
        messageLabel = null;
        blockLabel = null;
        giftLabel = null;
        contributeLabel = null;
        renameLabel = null;
        disbandLabel = null;
        kickLabel = null;
        leaveLabel = null;
        renamePrompt = null;
        firstOptionLabel = null;
        secondOptionLabel = null;
        thirdOptionLabel = null;
        countLabel = null;
        memberLevelLabel = null;
        contributionLabel = null;
        unitSuffix = null;
        priceLabel = null;
        priceUnit = null;
        forgeTitle = null;
        combineMaterialsTitle = null;
        purifyTitle = null;
        autoForgeTitle = null;
        textPutIn = null;
        textTakeOut = null;
        textForge = null;
        textDone = null;
        textClose = null;
        textAmountPrompt = null;
        textSuccessRate = null;
        textUpgradeRate = null;
        textNoItem = null;
        missingEnhanceStone = null;
        missingLuckCharm = null;
        missingBeri = null;
        textAnd = null;
        textSuffix = null;
        replyHint = null;
        fmtSellOffer = null;
        fmtBuyOffer = null;
        hiddenName = null;
        systemName = null;
        noticeTitle = null;
        noticeTexts = null;
        suffixFriendRequest = null;
        suffixPartyInvite = null;
        suffixPartyRequest = null;
        suffixClanInvite = null;
        suffixTradeRequest = null;
        suffixDuelRequest = null;
        suffixChooseAction = null;
        typeNormal = null;
        typeWhisper = null;
        typeGuild = null;
        typeSystem = null;
        chatSuffix = null;
        placeholderText = null;
        ownerLabel = null;
        replyLabel = null;
        copyLabel = null;
        blockSenderLabel = null;
        goldLabel = null;
        chatInviteLabel = null;
        chatBlockLabel = null;
        textTrade = null;
        textOffer = null;
        textTakeBack = null;
        textLock = null;
        textGold = null;
        textGoldAmount = null;
        textCancel = null;
        textBack = null;
        textChat = null;
        textMenu = null;
        textOptions = null;
        textItemAmount = null;
        textAmount = null;
        textMessage = null;
        textSend = null;
        battleStatus = null;
        startText = null;
        retreatText = null;
        readyText = null;
        continueText = null;
        enterBattleText = null;
        unitText = null;
        emptySlotText = null;
        idleText = null;
        waitingText = null;
        labelFirst = null;
        labelSecond = null;
        levelLabel = null;
        noUnitChosenText = null;
        attemptPrefix = null;
        attemptSuffix = null;
        opponentLeftText = null;
        opponentFoundText = null;
        bothReadyText = null;
        leftReadyText = null;
        rightReadyText = null;
        retryLabel = null;
        cancelSearchLabel = null;
        hpLabel = null;
        clanFieldLabels = null;
        infoTitle = null;
        statsTitle = null;
        slotsTitle = null;
        slotLabels = null;
        levelUpText = null;
        defenseLabel = null;
        durabilityLabel = null;
        qualityLabel = null;
        rankLabel = null;
        clanUpgradeLabel = null;
        editLabel = null;
        editTitle = null;
        editHint = null;
        firstTabTitle = null;
        secondTabTitle = null;
        firstTabLabel = null;
        secondTabLabel = null;
        thirdTabLabel = null;
        emptyListText = null;
        firstPageNotice = null;
        lastPageNotice = null;
        labelPage = null;
        labelName = null;
        labelValue = null;
        typeLabel = null;
        typeNames = null;
        slotLabel = null;
        damageLabel = null;
        rangeLimitLabel = null;
        cooldownLabel = null;
        bonusLabel = null;
        maxLevelSuffix = null;
        elementNames = null;
        damageConnector = null;
        increaseConnector = null;
        withinConnector = null;
        sectionTitle = null;
        valueLabel = null;
        boundText = null;
        bonusTitle = null;
        enhanceLabel = null;
        bonusLines = null;
        extraTitle = null;
        separatorText = null;
        selfName = null;
        dialogMarker = null;
        optionFirst = null;
        optionSecond = null;
        declineText = null;
        noActionText = null;
        noPointsText = null;
        bagNearlyFullText = null;
        noTargetText = null;
        arrivedText = null;
        autoResumeTitle = null;
        autoResumeText = null;
        bagFullMessage = null;
        notEnoughMp = null;
        skillWarning = null;
        commandLabel = null;
        footerText = null;
        modeLabel = null;
        modeNames = null;
        modeHints = null;
        titleText = null;
        toggleNotice = null;
        firstLabel = null;
        secondLabel = null;
        statusOne = null;
        statusTwo = null;
        statusThree = null;
        confirmPrompt = null;
        levelFormat = null;
        openText = null;
        playerTitle = null;
        requirementLabel = null;
        connectionLostText = null;
        statusLabel = null;
        titlePrefix = null;
        allLabel = null;
        amountLabel = null;
        choicePrefix = null;
        detailsFormat = null;
        dialogConfirmLabel = null;
        primaryCommandLabel = null;
        quantityPrompt = null;
        thirdCommandLabel = null;
        detailsLabel = null;
        takeLabel = null;
        buyLabel = null;
        dropLabel = null;
        equipLabel = null;
        unequipLabel = null;
        equipNotAllowedMessage = null;
        qualityNames = null;
        defaultText = null;
        inputTitle = null;
        primaryLabel = null;
        tabLabels = null;
        rowLabels = null;
        characterTitle = null;
        statsTabTitle = null;
        skillsTitle = null;
        action = null;
        use = null;
        refuseLabel = null;
        deleteLabel = null;
        sendMessageLabel = null;
        actionTitle = null;
        gold = null;
        cacheUseLabel = null;
        cacheRemoveLabel = null;
        cacheViewLabel = null;
        sellLabel = null;
        windowTitle = null;
        cancelBarTitle = null;
        useButtonLabel = null;
        removeButtonLabel = null;
        viewButtonLabel = null;
        selectBarTitle = null;
        bonusPrefix = null;
        rateLabel = null;
        upgradeLabel = null;
        equipmentTitle = null;
        addPointsPrompt = null;
        pointsLabel = null;
        spendTitle = null;
        statNames = null;
        switchText = null;
        amountOkLabel = null;
        quantityButtonLabel = null;
        titleLabel = null;
        shortcutText = null;
        labelNames = null;
        noItemsText = null;
        primaryText = null;
        slotTitle = null;
        tabNames = null;
        menuTabTitles = null;
        groupLabel = null;
        leaveGroupLabel = null;
        groupListTitle = null;
        locationSeparator = null;
        disbandGroupLabel = null;
        profileLabel = null;
        removeLabel = null;
        processingText = null;
        levelPrefix = null;
        moreLabel = null;
        typeDaily = null;
        typeBoss = null;
        typeDefault = null;
        defaultLabel = null;
        channelLabel = null;
        worldLabel = null;
        systemTab = null;
        tradeIntro = null;
        worldChatIntro = null;
        mailIntro = null;
        tutorialSteps = null;
        daySuffix = null;
        hourSuffix = null;
        minuteSuffix = null;
        longAgoText = null;
        emptyMessage = null;
        inputHint = null;
        worldTab = null;
        partyTab = null;
        clanTab = null;
        kindTwoTabTitle = null;
        headerHint = null;
        headerPrefix = null;
        headerSuffix = null;
        itemMenuTitle = null;
        resumeLabel = null;
        startLabel = null;
        quitLabel = null;
        confirmUseFormat = null;
        noSelectionMessage = null;
        devOptionLabel = null;
        savedSuffix = null;
        loadedSuffix = null;
        questNames = null;
        fallbackLabel = null;
        // Nulling the fields above does not touch menuLabels' entries, because they are separate
        // references; only this line drops them.
        menuLabels = null;
        sliderLabels = null;
        buttonLabel = null;
        headerText = null;
        categoryNames = null;
        defaultDescription = null;
        chooseTitle = null;
        chooseTitleAlt = null;
        questPrefix = null;
        refreshButtonLabel = null;
        chooseLabel = null;
        itemsLabel = null;
        tabLabel = null;
        noItemsLeftMessage = null;
        rosterTitle = null;
        viewLabel = null;
        spamOptions = null;
        spamTips = null;
        tierNames = null;
        textProfile = null;
        textRefresh = null;
        labelDesc = null;
        levelTag = null;
        subtitleText = null;
        currencyUnit = null;
        connectionLostTitle = null;
        labels = null;
        highLabel = null;
        lowLabel = null;
        submitLabel = null;
        waitMessage = null;
        incrementLabel = null;
        decrementLabel = null;
        refreshLabel = null;
        reorderLabel = null;
        confirmButtonLabel = null;
        entryPrefix = null;
        listMenuTitle = null;
        pagePrefix = null;
        // One assignment drops all three rows of the jagged table.
        slotOptionNames = null;
        characterBusyMessage = null;
        characterClosedMessage = null;
        loginTitle = null;
        registerLabel = null;
        userNameLabel = null;
        passwordLabel = null;
        guestHint = null;
        bossTaunt = null;
        // The last field in the class. A newly added field needs its own null line here as well as
        // an assignment in cinitclone, or it keeps its text after clears.
        damageSuffix = null;
    }
}
