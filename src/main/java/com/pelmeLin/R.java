package com.pelmeLin;

public final class R {
  private R() {}

  public static final class anim {
    public static int expand_in=0x7f010023;

    public static int fall_down=0x7f010028;

    public static int layout_animation_fall_down=0x7f01002c;

    public static int popup_animation=0x7f010040;

    public static int slide_in_bottom=0x7f010044;

    public static int slide_out_bottom=0x7f010045;

    public static int slide_up=0x7f010046;

    private anim() {}
  }

  public static final class attr {
    public static int colorBottomText=0x7f040147;

    public static int colorBottomTextSelected=0x7f040148;

    public static int colorMiddleText=0x7f040150;

    public static int colorMiddleTextSelected=0x7f040151;

    public static int colorTopText=0x7f040186;

    public static int colorTopTextSelected=0x7f040187;

    public static int dividerColor=0x7f0401e4;

    public static int fontFamily=0x7f040272;

    public static int gravity=0x7f040287;

    public static int selectedDateBackground=0x7f040521;

    public static int selectorColor=0x7f04052b;

    public static int sizeBottomText=0x7f040574;

    public static int sizeMiddleText=0x7f040575;

    public static int sizeTopText=0x7f040577;

    public static int textColorCenter=0x7f04060e;

    public static int textColorNormal=0x7f04060f;

    public static int textColorOut=0x7f040610;

    public static int textColorSelected=0x7f040612;

    public static int textSize=0x7f040622;

    private attr() {}
  }

  public static final class bool {
    public static int pickerview_customTextSize=0x7f050003;

    private bool() {}
  }

  public static final class color {
    public static int bgColor_overlay=0x7f060025;

    public static int colorAccDarkText=0x7f060039;

    public static int colorAccText=0x7f06003a;

    public static int colorAccent=0x7f06003b;

    public static int colorBackGrey=0x7f06003c;

    public static int colorBackImage=0x7f06003d;

    public static int colorBlack=0x7f06003e;

    public static int colorBlackSheet=0x7f06003f;

    public static int colorBorder=0x7f060040;

    public static int colorBorderGrey=0x7f060041;

    public static int colorBorderRed=0x7f060042;

    public static int colorBox=0x7f060043;

    public static int colorBoxGray=0x7f060044;

    public static int colorButton=0x7f060045;

    public static int colorCartBox=0x7f060046;

    public static int colorCartDarkText=0x7f060047;

    public static int colorCartText=0x7f060048;

    public static int colorDarkGray=0x7f060049;

    public static int colorDarkGreen=0x7f06004a;

    public static int colorDarkInfo=0x7f06004b;

    public static int colorDarkRed=0x7f06004c;

    public static int colorDarkText=0x7f06004d;

    public static int colorDate=0x7f06004e;

    public static int colorEditTextBorder=0x7f06004f;

    public static int colorError=0x7f060050;

    public static int colorFilter=0x7f060051;

    public static int colorGray=0x7f060052;

    public static int colorGrayBox=0x7f060053;

    public static int colorGreen=0x7f060054;

    public static int colorGreenDark=0x7f060055;

    public static int colorGreenLight=0x7f060056;

    public static int colorGreenNew=0x7f060057;

    public static int colorGreenTitle=0x7f060058;

    public static int colorGrey=0x7f060059;

    public static int colorGreyBorder=0x7f06005a;

    public static int colorGreyButton=0x7f06005b;

    public static int colorGreyDark=0x7f06005c;

    public static int colorGreyLine=0x7f06005d;

    public static int colorGreyNew=0x7f06005e;

    public static int colorHint=0x7f06005f;

    public static int colorLight=0x7f060060;

    public static int colorLightGray=0x7f060061;

    public static int colorLightGreen=0x7f060062;

    public static int colorLightGrey=0x7f060063;

    public static int colorLightRed=0x7f060064;

    public static int colorLightText=0x7f060065;

    public static int colorLightYellow=0x7f060066;

    public static int colorLine=0x7f060067;

    public static int colorLineText=0x7f060068;

    public static int colorListDevider=0x7f060069;

    public static int colorListDivider=0x7f06006a;

    public static int colorNeGray=0x7f06006b;

    public static int colorNew=0x7f06006c;

    public static int colorNewBlack=0x7f06006d;

    public static int colorNewDateTime=0x7f06006e;

    public static int colorNewGray=0x7f06006f;

    public static int colorNewGreen=0x7f060070;

    public static int colorNewRed=0x7f060071;

    public static int colorOffWhite=0x7f060072;

    public static int colorOrange=0x7f060073;

    public static int colorOrangeLight=0x7f060074;

    public static int colorPayment=0x7f060075;

    public static int colorPaymentText=0x7f060076;

    public static int colorPopupText=0x7f060077;

    public static int colorPrice=0x7f060078;

    public static int colorPrimary=0x7f060079;

    public static int colorPrimaryDark=0x7f06007a;

    public static int colorRed=0x7f06007b;

    public static int colorRedSelected=0x7f06007c;

    public static int colorSearch=0x7f06007d;

    public static int colorSettingText=0x7f06007e;

    public static int colorShimmer=0x7f06007f;

    public static int colorSimpleText=0x7f060080;

    public static int colorTabText=0x7f060081;

    public static int colorText=0x7f060082;

    public static int colorTextAddress=0x7f060083;

    public static int colorTextAll=0x7f060084;

    public static int colorTextDark=0x7f060085;

    public static int colorTextHint=0x7f060086;

    public static int colorTextLight=0x7f060087;

    public static int colorTextOption=0x7f060088;

    public static int colorTextSelect=0x7f060089;

    public static int colorTitle=0x7f06008a;

    public static int colorWhite=0x7f06008b;

    public static int colorWhiteDark=0x7f06008c;

    public static int colorYellow=0x7f06008d;

    public static int dark_text_color=0x7f060099;

    public static int error_color=0x7f0600c6;

    public static int pickerview_bg_topbar=0x7f06038b;

    public static int pickerview_timebtn_nor=0x7f06038c;

    public static int pickerview_timebtn_pre=0x7f06038d;

    public static int pickerview_topbar_title=0x7f06038e;

    public static int pickerview_wheelview_textcolor_center=0x7f06038f;

    public static int pickerview_wheelview_textcolor_divider=0x7f060390;

    public static int pickerview_wheelview_textcolor_out=0x7f060391;

    public static int white=0x7f060555;

    public static int zxing_transparent=0x7f060556;

    private color() {}
  }

  public static final class dimen {
    public static int pickerview_textsize=0x7f070370;

    public static int pickerview_topbar_btn_textsize=0x7f070371;

    public static int pickerview_topbar_height=0x7f070372;

    public static int pickerview_topbar_paddingleft=0x7f070373;

    public static int pickerview_topbar_paddingright=0x7f070374;

    public static int pickerview_topbar_title_textsize=0x7f070375;

    private dimen() {}
  }

  public static final class drawable {
    public static int app_icon=0x7f08007d;

    public static int app_icon_new_background=0x7f08007e;

    public static int app_notification_icon=0x7f08007f;

    public static int blac_edittext=0x7f080082;

    public static int border_box=0x7f080083;

    public static int border_card_box=0x7f080084;

    public static int border_gray=0x7f080085;

    public static int border_product=0x7f080086;

    public static int box_gray=0x7f080087;

    public static int button_gray_border=0x7f080090;

    public static int button_rounded_green_dark=0x7f080091;

    public static int button_verify_box=0x7f080092;

    public static int call_black_icon=0x7f080093;

    public static int circle_green_round=0x7f080095;

    public static int circle_light_red=0x7f080096;

    public static int circle_red_round=0x7f080097;

    public static int delete=0x7f0800ab;

    public static int dotted_line=0x7f0800b1;

    public static int edit_text_border=0x7f0800b5;

    public static int gray_border_box=0x7f0801b7;

    public static int gray_box=0x7f0801b8;

    public static int gray_selector_box=0x7f0801b9;

    public static int green_border_box=0x7f0801ba;

    public static int grey_rounded_box=0x7f0801bb;

    public static int grey_unselected_box=0x7f0801bc;

    public static int ic_circle_white_8dp=0x7f0801c8;

    public static int ic_launcher_background=0x7f0801d0;

    public static int ic_launcher_foreground=0x7f0801d1;

    public static int ic_pin=0x7f0801e1;

    public static int ic_stat_name=0x7f0801e3;

    public static int icon_copy=0x7f0801e4;

    public static int icon_refer_friend=0x7f0801e5;

    public static int icon_samsung_pay=0x7f0801e6;

    public static int icon_sponsored=0x7f0801e7;

    public static int mail_icon=0x7f0801f5;

    public static int mic_icon_black=0x7f08021d;

    public static int mic_icon_red=0x7f08021e;

    public static int mobile_verification_bg=0x7f08021f;

    public static int payment_border_selector=0x7f080257;

    public static int popup_background=0x7f08025b;

    public static int popup_gradient_background=0x7f08025c;

    public static int red_selected_box=0x7f080261;

    public static int round_orange_light=0x7f080263;

    public static int round_red=0x7f080264;

    public static int round_white_border_red=0x7f080265;

    public static int rounded_black_border_radius=0x7f080266;

    public static int rounded_brown=0x7f080267;

    public static int rounded_button=0x7f080268;

    public static int rounded_button_red=0x7f080269;

    public static int rounded_edittext_grey=0x7f08026a;

    public static int rounded_gray_radius=0x7f08026b;

    public static int rounded_green_box=0x7f08026c;

    public static int rounded_green_dark=0x7f08026d;

    public static int rounded_green_radius=0x7f08026e;

    public static int rounded_grey=0x7f08026f;

    public static int rounded_grey_radius=0x7f080270;

    public static int rounded_light_green=0x7f080271;

    public static int rounded_orange=0x7f080272;

    public static int rounded_red_box=0x7f080273;

    public static int rounded_selector_box=0x7f080274;

    public static int rounded_sort_by_select=0x7f080275;

    public static int rounded_unselect=0x7f080276;

    public static int rounded_white=0x7f080277;

    public static int rounded_white_border=0x7f080278;

    public static int rounded_white_button=0x7f080279;

    public static int rounded_white_radius=0x7f08027a;

    public static int search_border_color=0x7f08027b;

    public static int search_box=0x7f08027c;

    public static int select_red_round=0x7f08027d;

    public static int selected_green=0x7f08027e;

    public static int selected_wrap_rounded=0x7f08027f;

    public static int selector_categories=0x7f080280;

    public static int selector_checkbox=0x7f080281;

    public static int selector_checkbox_red=0x7f080282;

    public static int selector_city=0x7f080283;

    public static int selector_date_time=0x7f080284;

    public static int selector_filter=0x7f080285;

    public static int selector_green_box=0x7f080286;

    public static int selector_green_checkbox=0x7f080287;

    public static int selector_payment=0x7f080288;

    public static int selector_pickerview_btn=0x7f080289;

    public static int selector_product_option=0x7f08028a;

    public static int tab_bg=0x7f08028b;

    public static int unselect_grey_round=0x7f0802a2;

    public static int unselect_white_round=0x7f0802a3;

    public static int whatsapp_icon=0x7f0802a4;

    public static int white_rectangle=0x7f0802a5;

    public static int white_rounded=0x7f0802a6;

    public static int white_rounded_half=0x7f0802a7;

    public static int wishlist_black_star_selector=0x7f0802a8;

    public static int wishlist_selector=0x7f0802a9;

    private drawable() {}
  }

  public static final class font {
    public static int open_sans_bold=0x7f090000;

    public static int open_sans_regular=0x7f090001;

    public static int open_sans_semibold=0x7f090002;

    private font() {}
  }

  public static final class id {
    public static int actionBar=0x7f0a0085;

    public static int amPm=0x7f0a00a6;

    public static int animationHot=0x7f0a00ae;

    public static int animationNotify=0x7f0a00af;

    public static int bottomSheet=0x7f0a00c8;

    public static int btnCancel=0x7f0a00d6;

    public static int btnSubmit=0x7f0a00da;

    public static int buttonDateOfBirth=0x7f0a00dc;

    public static int buttonEndOption=0x7f0a00dd;

    public static int buttonEndOption1=0x7f0a00de;

    public static int buttonEndOptionAddress=0x7f0a00df;

    public static int buttonMonth=0x7f0a00e0;

    public static int calendarView=0x7f0a00e7;

    public static int calendarViewHorizontal=0x7f0a00e8;

    public static int cartBadge=0x7f0a00f1;

    public static int cartLayout=0x7f0a00f2;

    public static int center=0x7f0a00f3;

    public static int constrainLayoutMainDrawer=0x7f0a010d;

    public static int constraintLayoutBottomSheet=0x7f0a010f;

    public static int constraintLayoutCitySelection=0x7f0a0110;

    public static int constraintLayoutHeader=0x7f0a0111;

    public static int constraintLayoutMain=0x7f0a0112;

    public static int constraintLayoutMainDate=0x7f0a0113;

    public static int constraintLayoutMyAccount=0x7f0a0114;

    public static int constraintLayoutSearchBox=0x7f0a0115;

    public static int constraintLayoutTapMic=0x7f0a0116;

    public static int container=0x7f0a0117;

    public static int content_container=0x7f0a011b;

    public static int coordinatorLayout=0x7f0a0122;

    public static int coordinatorMain=0x7f0a0123;

    public static int counterDown=0x7f0a0125;

    public static int countryCode=0x7f0a0127;

    public static int countryCodeMobile=0x7f0a0129;

    public static int country_code=0x7f0a012a;

    public static int country_name=0x7f0a012b;

    public static int daimajia_slider_image=0x7f0a0132;

    public static int day=0x7f0a0136;

    public static int dialog_root_view=0x7f0a0150;

    public static int drawer_layout=0x7f0a0164;

    public static int editTextAddressOne=0x7f0a0176;

    public static int editTextAddressTitle=0x7f0a0177;

    public static int editTextAddressTwo=0x7f0a0178;

    public static int editTextArea=0x7f0a0179;

    public static int editTextCVV=0x7f0a017a;

    public static int editTextCardNumber=0x7f0a017b;

    public static int editTextConfirmPassword=0x7f0a017c;

    public static int editTextCoupon=0x7f0a017d;

    public static int editTextDateOfBirth=0x7f0a017e;

    public static int editTextEmail=0x7f0a017f;

    public static int editTextExpireDay=0x7f0a0180;

    public static int editTextFirstName=0x7f0a0181;

    public static int editTextLastName=0x7f0a0182;

    public static int editTextMessage=0x7f0a0183;

    public static int editTextMobileNumber=0x7f0a0184;

    public static int editTextNewPassword=0x7f0a0185;

    public static int editTextPassword=0x7f0a0186;

    public static int editTextReferralCode=0x7f0a0187;

    public static int editTextReview=0x7f0a0188;

    public static int editTextRoad=0x7f0a0189;

    public static int editTextSearch=0x7f0a018a;

    public static int editTextSearchAddress=0x7f0a018b;

    public static int editTextTip=0x7f0a018c;

    public static int filterSelected=0x7f0a01a4;

    public static int frameLayout=0x7f0a01bb;

    public static int googlePayButton=0x7f0a01c3;

    public static int hc_events_recyclerView=0x7f0a01ce;

    public static int hc_layoutContent=0x7f0a01cf;

    public static int hc_selector=0x7f0a01d0;

    public static int hc_text_bottom=0x7f0a01d1;

    public static int hc_text_middle=0x7f0a01d2;

    public static int hc_text_top=0x7f0a01d3;

    public static int hour=0x7f0a01df;

    public static int ic_pin=0x7f0a01e1;

    public static int image=0x7f0a01e8;

    public static int imageCardBackground=0x7f0a01e9;

    public static int imageNoProduct=0x7f0a01ea;

    public static int imageViewAddImage=0x7f0a01ec;

    public static int imageViewAddToCart=0x7f0a01ed;

    public static int imageViewAddressTag=0x7f0a01ee;

    public static int imageViewArrow=0x7f0a01ef;

    public static int imageViewArrowQty=0x7f0a01f0;

    public static int imageViewAttribute=0x7f0a01f1;

    public static int imageViewBack=0x7f0a01f2;

    public static int imageViewBack1=0x7f0a01f3;

    public static int imageViewBackCategory=0x7f0a01f4;

    public static int imageViewBackGreen=0x7f0a01f5;

    public static int imageViewBackImage=0x7f0a01f6;

    public static int imageViewBackSubCategory=0x7f0a01f7;

    public static int imageViewBanner=0x7f0a01f8;

    public static int imageViewBarcode=0x7f0a01f9;

    public static int imageViewBottomDetails=0x7f0a01fa;

    public static int imageViewBottomFeatureInfo=0x7f0a01fb;

    public static int imageViewCardIcon=0x7f0a01fc;

    public static int imageViewCart=0x7f0a01fd;

    public static int imageViewCartIcon=0x7f0a01fe;

    public static int imageViewCategoryMain=0x7f0a01ff;

    public static int imageViewCheckBox=0x7f0a0200;

    public static int imageViewCheckBoxSaveCard=0x7f0a0201;

    public static int imageViewChecked=0x7f0a0202;

    public static int imageViewClock=0x7f0a0203;

    public static int imageViewClose=0x7f0a0204;

    public static int imageViewClose1=0x7f0a0205;

    public static int imageViewCloseBlack=0x7f0a0206;

    public static int imageViewCloseMap=0x7f0a0207;

    public static int imageViewClosePopUp=0x7f0a0208;

    public static int imageViewConfirmAddToCart=0x7f0a0209;

    public static int imageViewConfirmPasswordShow=0x7f0a020a;

    public static int imageViewCopy=0x7f0a020b;

    public static int imageViewCreateAcc=0x7f0a020c;

    public static int imageViewCreditCard=0x7f0a020d;

    public static int imageViewDelete=0x7f0a020e;

    public static int imageViewDeleteIcon=0x7f0a020f;

    public static int imageViewDownload=0x7f0a0210;

    public static int imageViewDriverIcon=0x7f0a0211;

    public static int imageViewEditAddress=0x7f0a0212;

    public static int imageViewEmailClear=0x7f0a0213;

    public static int imageViewEmailClearNotify=0x7f0a0214;

    public static int imageViewEmptyTruck=0x7f0a0215;

    public static int imageViewEndOption=0x7f0a0216;

    public static int imageViewFilter=0x7f0a0217;

    public static int imageViewFirstnameValidLine=0x7f0a0218;

    public static int imageViewFrontImage=0x7f0a0219;

    public static int imageViewGrid=0x7f0a021a;

    public static int imageViewHeader=0x7f0a021b;

    public static int imageViewHeaderLogo=0x7f0a021c;

    public static int imageViewIcon=0x7f0a021d;

    public static int imageViewIconPay=0x7f0a021e;

    public static int imageViewImages=0x7f0a021f;

    public static int imageViewItem=0x7f0a0220;

    public static int imageViewItemCategory=0x7f0a0221;

    public static int imageViewItemMinus=0x7f0a0222;

    public static int imageViewItemPlus=0x7f0a0223;

    public static int imageViewLabel=0x7f0a0224;

    public static int imageViewLine=0x7f0a0225;

    public static int imageViewList=0x7f0a0226;

    public static int imageViewLogo=0x7f0a0227;

    public static int imageViewLogoMain=0x7f0a0228;

    public static int imageViewMarkDefault=0x7f0a0229;

    public static int imageViewMenu=0x7f0a022a;

    public static int imageViewMenu1=0x7f0a022b;

    public static int imageViewMic=0x7f0a022c;

    public static int imageViewMicPopup=0x7f0a022d;

    public static int imageViewMinus=0x7f0a022e;

    public static int imageViewNoProduct=0x7f0a022f;

    public static int imageViewNotification=0x7f0a0230;

    public static int imageViewOrder=0x7f0a0231;

    public static int imageViewPasswordShow=0x7f0a0232;

    public static int imageViewPaymentIcon=0x7f0a0233;

    public static int imageViewPin=0x7f0a0234;

    public static int imageViewPlus=0x7f0a0235;

    public static int imageViewPopUp=0x7f0a0236;

    public static int imageViewRate=0x7f0a0237;

    public static int imageViewRed=0x7f0a0238;

    public static int imageViewReferFriend=0x7f0a0239;

    public static int imageViewRemove=0x7f0a023a;

    public static int imageViewRemoveDriverTip=0x7f0a023b;

    public static int imageViewRemoveImage=0x7f0a023c;

    public static int imageViewRemoveReferralCode=0x7f0a023d;

    public static int imageViewRepeat=0x7f0a023e;

    public static int imageViewSale=0x7f0a023f;

    public static int imageViewSearch=0x7f0a0240;

    public static int imageViewSearchArrow=0x7f0a0241;

    public static int imageViewSearchClear=0x7f0a0242;

    public static int imageViewSearchIcon=0x7f0a0243;

    public static int imageViewSearchMap=0x7f0a0244;

    public static int imageViewSelectAddress=0x7f0a0245;

    public static int imageViewSelectedImage=0x7f0a0246;

    public static int imageViewSelector=0x7f0a0247;

    public static int imageViewSelectorSchedule=0x7f0a0248;

    public static int imageViewShare=0x7f0a0249;

    public static int imageViewShippingMethodIcon=0x7f0a024a;

    public static int imageViewSingleProductImage=0x7f0a024b;

    public static int imageViewSmileFive=0x7f0a024c;

    public static int imageViewSmileFour=0x7f0a024d;

    public static int imageViewSmileOne=0x7f0a024e;

    public static int imageViewSmileThree=0x7f0a024f;

    public static int imageViewSmileTwo=0x7f0a0250;

    public static int imageViewTimeSelection=0x7f0a0251;

    public static int imageViewTrack=0x7f0a0252;

    public static int imageViewUserIcon=0x7f0a0253;

    public static int imageViewViewOrder=0x7f0a0254;

    public static int imageViewWishList=0x7f0a0255;

    public static int imageViewWishListConfirm=0x7f0a0256;

    public static int image_view_icon=0x7f0a025a;

    public static int image_view_plus=0x7f0a025c;

    public static int image_view_whatsapp=0x7f0a0260;

    public static int imgAbout=0x7f0a0262;

    public static int imgCustomerCare=0x7f0a0263;

    public static int imgDeleteMyProfile=0x7f0a0264;

    public static int imgNotification=0x7f0a0265;

    public static int imgRecent=0x7f0a0266;

    public static int imgWishList=0x7f0a0267;

    public static int img_address=0x7f0a0268;

    public static int img_com=0x7f0a026a;

    public static int img_logout=0x7f0a026c;

    public static int img_pass=0x7f0a026d;

    public static int img_profile=0x7f0a026e;

    public static int img_savedCard=0x7f0a026f;

    public static int itemDelete10=0x7f0a0281;

    public static int itemDelete11=0x7f0a0282;

    public static int itemDelete2=0x7f0a0283;

    public static int itemDelete21=0x7f0a0284;

    public static int itemDelete22=0x7f0a0285;

    public static int itemDelete23=0x7f0a0286;

    public static int itemDelete3=0x7f0a0287;

    public static int itemDelete4=0x7f0a0288;

    public static int itemDelete6=0x7f0a0289;

    public static int itemDelete7=0x7f0a028a;

    public static int itemDelete8=0x7f0a028b;

    public static int itemDelete9=0x7f0a028c;

    public static int itemLayout=0x7f0a028d;

    public static int itemProduct2=0x7f0a028e;

    public static int itemProduct3=0x7f0a028f;

    public static int itemProduct4=0x7f0a0290;

    public static int itemTitle14=0x7f0a0291;

    public static int itemTitle19=0x7f0a0292;

    public static int itemTitle2=0x7f0a0293;

    public static int itemTitle3=0x7f0a0294;

    public static int itemTitle4=0x7f0a0295;

    public static int item_picker=0x7f0a0296;

    public static int labelDintget=0x7f0a029e;

    public static int labelTitle=0x7f0a029f;

    public static int lastView=0x7f0a02a2;

    public static int layout=0x7f0a02a3;

    public static int layout2=0x7f0a02a4;

    public static int layout3=0x7f0a02a5;

    public static int layout4=0x7f0a02a6;

    public static int layout5=0x7f0a02a7;

    public static int layoutCheckout=0x7f0a02a8;

    public static int layoutHeader=0x7f0a02a9;

    public static int layoutImage2=0x7f0a02aa;

    public static int layoutImage3=0x7f0a02ab;

    public static int layoutImage4=0x7f0a02ac;

    public static int layoutItem=0x7f0a02ad;

    public static int layoutItem1=0x7f0a02ae;

    public static int layoutItem10=0x7f0a02af;

    public static int layoutItem2=0x7f0a02b0;

    public static int layoutItem3=0x7f0a02b1;

    public static int layoutItem4=0x7f0a02b2;

    public static int layoutItem5=0x7f0a02b3;

    public static int layoutItem51=0x7f0a02b4;

    public static int layoutItem6=0x7f0a02b5;

    public static int layoutItem61=0x7f0a02b6;

    public static int layoutItem7=0x7f0a02b7;

    public static int layoutItem71=0x7f0a02b8;

    public static int layoutItem8=0x7f0a02b9;

    public static int layoutItem81=0x7f0a02ba;

    public static int left=0x7f0a02be;

    public static int linearAccountInfo=0x7f0a02c6;

    public static int linearLayout=0x7f0a02c7;

    public static int linearLayoutCredit=0x7f0a02c8;

    public static int linearLayoutDateCvv=0x7f0a02c9;

    public static int linearLayoutDetails=0x7f0a02ca;

    public static int linearLayoutIconChange=0x7f0a02cb;

    public static int linearLayoutLines=0x7f0a02cc;

    public static int linearLayoutMainAddress=0x7f0a02cd;

    public static int linearLayoutMainEditProfile=0x7f0a02ce;

    public static int linearLayoutPrice=0x7f0a02cf;

    public static int linearLayoutReOrder=0x7f0a02d0;

    public static int list=0x7f0a02d3;

    public static int ll=0x7f0a02d6;

    public static int locationPin=0x7f0a02da;

    public static int location_name=0x7f0a02db;

    public static int lottie_payment=0x7f0a02de;

    public static int lottie_speaking=0x7f0a02df;

    public static int main=0x7f0a02e1;

    public static int mainLayout=0x7f0a02e2;

    public static int mainlay=0x7f0a02e3;

    public static int map_fragment=0x7f0a02e4;

    public static int min=0x7f0a0304;

    public static int month=0x7f0a0309;

    public static int my_cart_add_more_check_out_layout=0x7f0a0333;

    public static int newArrivals=0x7f0a033e;

    public static int notification_icon=0x7f0a0345;

    public static int notification_text=0x7f0a0348;

    public static int notification_title=0x7f0a0349;

    public static int openChangeNumberScreen=0x7f0a0351;

    public static int options1=0x7f0a0360;

    public static int options2=0x7f0a0361;

    public static int options3=0x7f0a0362;

    public static int optionspicker=0x7f0a0363;

    public static int orText=0x7f0a0364;

    public static int outmost_container=0x7f0a0366;

    public static int progressAddToCart=0x7f0a0394;

    public static int progressBar=0x7f0a0395;

    public static int progressBarAddToCart=0x7f0a0396;

    public static int progressBarCart=0x7f0a0397;

    public static int progressBarDeleteCart=0x7f0a0398;

    public static int progressBarFav=0x7f0a0399;

    public static int progressBarProfileSuccess=0x7f0a039a;

    public static int progressBarReviewSuccess=0x7f0a039b;

    public static int progressBarSearch=0x7f0a039c;

    public static int progressBarSearchList=0x7f0a039d;

    public static int progressBarVerify=0x7f0a039e;

    public static int progressEmpty=0x7f0a039f;

    public static int progressProduct=0x7f0a03a0;

    public static int progressWishList=0x7f0a03a2;

    public static int progress_bar=0x7f0a03a3;

    public static int progress_bar_image=0x7f0a03a4;

    public static int progress_bar_loading=0x7f0a03a5;

    public static int progress_bar_minus=0x7f0a03a6;

    public static int progress_bar_plus=0x7f0a03a7;

    public static int recyclerViewAddress=0x7f0a03b1;

    public static int recyclerViewAddressList=0x7f0a03b2;

    public static int recyclerViewAttributes=0x7f0a03b3;

    public static int recyclerViewAttributes3=0x7f0a03b4;

    public static int recyclerViewBuyAgain=0x7f0a03b5;

    public static int recyclerViewCartItem=0x7f0a03b6;

    public static int recyclerViewCategories=0x7f0a03b7;

    public static int recyclerViewCategoriesList=0x7f0a03b8;

    public static int recyclerViewCategory=0x7f0a03b9;

    public static int recyclerViewCategoryList=0x7f0a03ba;

    public static int recyclerViewCheckoutItem=0x7f0a03bb;

    public static int recyclerViewCountryList=0x7f0a03bc;

    public static int recyclerViewData=0x7f0a03bd;

    public static int recyclerViewDetails=0x7f0a03be;

    public static int recyclerViewFaq=0x7f0a03bf;

    public static int recyclerViewFavouriteProductList=0x7f0a03c0;

    public static int recyclerViewFilterData=0x7f0a03c1;

    public static int recyclerViewFiltersData=0x7f0a03c2;

    public static int recyclerViewFirst=0x7f0a03c3;

    public static int recyclerViewImages=0x7f0a03c4;

    public static int recyclerViewLanguage=0x7f0a03c5;

    public static int recyclerViewList=0x7f0a03c6;

    public static int recyclerViewMoreInformation=0x7f0a03c7;

    public static int recyclerViewNewArrivals=0x7f0a03c8;

    public static int recyclerViewNotification=0x7f0a03c9;

    public static int recyclerViewOrderItem=0x7f0a03ca;

    public static int recyclerViewOrderList=0x7f0a03cb;

    public static int recyclerViewPaymentList=0x7f0a03cc;

    public static int recyclerViewPaymentMethod=0x7f0a03cd;

    public static int recyclerViewPopular=0x7f0a03ce;

    public static int recyclerViewProductList=0x7f0a03cf;

    public static int recyclerViewProductListPopup=0x7f0a03d0;

    public static int recyclerViewProductsOne=0x7f0a03d1;

    public static int recyclerViewProductsTwo=0x7f0a03d2;

    public static int recyclerViewPromotions=0x7f0a03d3;

    public static int recyclerViewRecentSearch=0x7f0a03d4;

    public static int recyclerViewRecentView=0x7f0a03d5;

    public static int recyclerViewRecommended=0x7f0a03d6;

    public static int recyclerViewRelatedProducts=0x7f0a03d7;

    public static int recyclerViewReviews=0x7f0a03d8;

    public static int recyclerViewSavedCardList=0x7f0a03d9;

    public static int recyclerViewSearch=0x7f0a03da;

    public static int recyclerViewSearchCategory=0x7f0a03db;

    public static int recyclerViewSearchCategoryList=0x7f0a03dc;

    public static int recyclerViewSearchProductList=0x7f0a03dd;

    public static int recyclerViewSecond=0x7f0a03de;

    public static int recyclerViewShippingAddress=0x7f0a03df;

    public static int recyclerViewShippingMethod=0x7f0a03e0;

    public static int recyclerViewSortData=0x7f0a03e1;

    public static int recyclerViewSubCategories=0x7f0a03e2;

    public static int recyclerViewSubCategoryList=0x7f0a03e3;

    public static int recyclerViewSurgeOptions=0x7f0a03e4;

    public static int recyclerViewTimeSlot=0x7f0a03e5;

    public static int recyclerViewTransactionSummary=0x7f0a03e6;

    public static int recyclerViewZoneList=0x7f0a03e7;

    public static int relativeChangeNumber=0x7f0a03e9;

    public static int relativeCreditCard=0x7f0a03ea;

    public static int relativeDeliveryNow=0x7f0a03eb;

    public static int relativeLayout=0x7f0a03ec;

    public static int relativeLayoutAED2=0x7f0a03ed;

    public static int relativeLayoutAED4=0x7f0a03ee;

    public static int relativeLayoutAbout=0x7f0a03ef;

    public static int relativeLayoutAddANewAddress=0x7f0a03f0;

    public static int relativeLayoutAddAddress=0x7f0a03f1;

    public static int relativeLayoutAddCard=0x7f0a03f2;

    public static int relativeLayoutAddCardMain=0x7f0a03f3;

    public static int relativeLayoutAddCart=0x7f0a03f4;

    public static int relativeLayoutAddDriverTip=0x7f0a03f5;

    public static int relativeLayoutAddItems=0x7f0a03f6;

    public static int relativeLayoutAddMoreItem=0x7f0a03f7;

    public static int relativeLayoutAddNewAddress=0x7f0a03f8;

    public static int relativeLayoutAddNewAddressList=0x7f0a03f9;

    public static int relativeLayoutAddTip=0x7f0a03fa;

    public static int relativeLayoutAddTipToDriver=0x7f0a03fb;

    public static int relativeLayoutAddToBag=0x7f0a03fc;

    public static int relativeLayoutAddToBasket=0x7f0a03fd;

    public static int relativeLayoutAddToCart=0x7f0a03fe;

    public static int relativeLayoutAddToCartQty=0x7f0a03ff;

    public static int relativeLayoutAddress=0x7f0a0400;

    public static int relativeLayoutAddressOne=0x7f0a0401;

    public static int relativeLayoutAddressTitle=0x7f0a0402;

    public static int relativeLayoutAddressTwo=0x7f0a0403;

    public static int relativeLayoutAgreeTerms=0x7f0a0404;

    public static int relativeLayoutAndroidVersion=0x7f0a0405;

    public static int relativeLayoutAppVersion=0x7f0a0406;

    public static int relativeLayoutApplyCode=0x7f0a0407;

    public static int relativeLayoutApplyCoupon=0x7f0a0408;

    public static int relativeLayoutArea=0x7f0a0409;

    public static int relativeLayoutAreaSelect=0x7f0a040a;

    public static int relativeLayoutAttributes=0x7f0a040b;

    public static int relativeLayoutBanner=0x7f0a040c;

    public static int relativeLayoutBannerSlide=0x7f0a040d;

    public static int relativeLayoutBannerSlider=0x7f0a040e;

    public static int relativeLayoutBottom=0x7f0a040f;

    public static int relativeLayoutBottomSheet=0x7f0a0410;

    public static int relativeLayoutBrowseProducts=0x7f0a0411;

    public static int relativeLayoutButtons=0x7f0a0412;

    public static int relativeLayoutCalenderTime=0x7f0a0413;

    public static int relativeLayoutCalenderTimeMain=0x7f0a0414;

    public static int relativeLayoutCancel=0x7f0a0415;

    public static int relativeLayoutCardNumber=0x7f0a0416;

    public static int relativeLayoutCardSection=0x7f0a0417;

    public static int relativeLayoutCart=0x7f0a0418;

    public static int relativeLayoutCategory=0x7f0a0419;

    public static int relativeLayoutCategoryHeader=0x7f0a041a;

    public static int relativeLayoutCategoryImage=0x7f0a041b;

    public static int relativeLayoutCategoryMain=0x7f0a041c;

    public static int relativeLayoutChangePass=0x7f0a041d;

    public static int relativeLayoutCheckout=0x7f0a041e;

    public static int relativeLayoutCity=0x7f0a041f;

    public static int relativeLayoutCode=0x7f0a0420;

    public static int relativeLayoutConfirm=0x7f0a0421;

    public static int relativeLayoutConfirmPassword=0x7f0a0422;

    public static int relativeLayoutContinueToCheckout=0x7f0a0423;

    public static int relativeLayoutCredit=0x7f0a0424;

    public static int relativeLayoutCurrencyMain=0x7f0a0425;

    public static int relativeLayoutCustomerCare=0x7f0a0426;

    public static int relativeLayoutData=0x7f0a0427;

    public static int relativeLayoutDateCvv=0x7f0a0428;

    public static int relativeLayoutDateOfBirth=0x7f0a0429;

    public static int relativeLayoutDeleteMyProfile=0x7f0a042a;

    public static int relativeLayoutDeliveryAddress=0x7f0a042b;

    public static int relativeLayoutDeliveryDateTime=0x7f0a042c;

    public static int relativeLayoutDeliveryFees=0x7f0a042d;

    public static int relativeLayoutDeliveryManBike=0x7f0a042e;

    public static int relativeLayoutDesignAndBuild=0x7f0a042f;

    public static int relativeLayoutDetails=0x7f0a0430;

    public static int relativeLayoutDetailsMain=0x7f0a0431;

    public static int relativeLayoutDiscount=0x7f0a0432;

    public static int relativeLayoutDoorbell=0x7f0a0433;

    public static int relativeLayoutDriverTip=0x7f0a0434;

    public static int relativeLayoutEmail=0x7f0a0435;

    public static int relativeLayoutEmailAddress=0x7f0a0436;

    public static int relativeLayoutEmailNotification=0x7f0a0437;

    public static int relativeLayoutEmpty=0x7f0a0438;

    public static int relativeLayoutEmptyZone=0x7f0a0439;

    public static int relativeLayoutExit=0x7f0a043a;

    public static int relativeLayoutFaceIdLogin=0x7f0a043b;

    public static int relativeLayoutFaceIdOr=0x7f0a043c;

    public static int relativeLayoutFavouriteProductList=0x7f0a043d;

    public static int relativeLayoutFeaturesAndInfo=0x7f0a043e;

    public static int relativeLayoutFilter=0x7f0a043f;

    public static int relativeLayoutFilterResult=0x7f0a0440;

    public static int relativeLayoutFirstName=0x7f0a0441;

    public static int relativeLayoutFullName=0x7f0a0442;

    public static int relativeLayoutGoToHomePage=0x7f0a0443;

    public static int relativeLayoutGooglePay=0x7f0a0444;

    public static int relativeLayoutGotIt=0x7f0a0445;

    public static int relativeLayoutHeader=0x7f0a0446;

    public static int relativeLayoutHeaderSub=0x7f0a0447;

    public static int relativeLayoutHelp=0x7f0a0448;

    public static int relativeLayoutHomePageTryAgain=0x7f0a0449;

    public static int relativeLayoutIcons=0x7f0a044a;

    public static int relativeLayoutImage=0x7f0a044b;

    public static int relativeLayoutInfoData=0x7f0a044c;

    public static int relativeLayoutItemNumber=0x7f0a044d;

    public static int relativeLayoutItems=0x7f0a044e;

    public static int relativeLayoutLanguage=0x7f0a044f;

    public static int relativeLayoutLanguageChange=0x7f0a0450;

    public static int relativeLayoutLastName=0x7f0a0451;

    public static int relativeLayoutLiveChat=0x7f0a0452;

    public static int relativeLayoutLocationEnable=0x7f0a0453;

    public static int relativeLayoutLocationOptions=0x7f0a0454;

    public static int relativeLayoutLogin=0x7f0a0455;

    public static int relativeLayoutLoginLogout=0x7f0a0456;

    public static int relativeLayoutLoginSubmit=0x7f0a0457;

    public static int relativeLayoutLogout=0x7f0a0458;

    public static int relativeLayoutMain=0x7f0a0459;

    public static int relativeLayoutMainAcc=0x7f0a045a;

    public static int relativeLayoutMainAccount=0x7f0a045b;

    public static int relativeLayoutMainAddress=0x7f0a045c;

    public static int relativeLayoutMainCart=0x7f0a045d;

    public static int relativeLayoutMainCategory=0x7f0a045e;

    public static int relativeLayoutMainChangePassword=0x7f0a045f;

    public static int relativeLayoutMainCoupon=0x7f0a0460;

    public static int relativeLayoutMainEmail=0x7f0a0461;

    public static int relativeLayoutMainLogin=0x7f0a0462;

    public static int relativeLayoutMainMobile=0x7f0a0463;

    public static int relativeLayoutMainOtp=0x7f0a0464;

    public static int relativeLayoutMainProductList=0x7f0a0465;

    public static int relativeLayoutMainQuantityPanel=0x7f0a0466;

    public static int relativeLayoutMainRegister=0x7f0a0467;

    public static int relativeLayoutMainSearch=0x7f0a0468;

    public static int relativeLayoutMainSettings=0x7f0a0469;

    public static int relativeLayoutMinus=0x7f0a046a;

    public static int relativeLayoutMobile=0x7f0a046b;

    public static int relativeLayoutMobileNumber=0x7f0a046c;

    public static int relativeLayoutMoreInformation=0x7f0a046d;

    public static int relativeLayoutMsg=0x7f0a046e;

    public static int relativeLayoutMyAddresses=0x7f0a046f;

    public static int relativeLayoutMyInformation=0x7f0a0470;

    public static int relativeLayoutMyOrderList=0x7f0a0471;

    public static int relativeLayoutName=0x7f0a0472;

    public static int relativeLayoutNameDate=0x7f0a0473;

    public static int relativeLayoutNamePrice=0x7f0a0474;

    public static int relativeLayoutNewPassword=0x7f0a0475;

    public static int relativeLayoutNoData=0x7f0a0476;

    public static int relativeLayoutNoFilterFound=0x7f0a0477;

    public static int relativeLayoutNoProductFound=0x7f0a0478;

    public static int relativeLayoutNoTimeSlots=0x7f0a0479;

    public static int relativeLayoutNotification=0x7f0a047a;

    public static int relativeLayoutNotify=0x7f0a047b;

    public static int relativeLayoutOfOfStock=0x7f0a047c;

    public static int relativeLayoutOpenCalendar=0x7f0a047d;

    public static int relativeLayoutOr=0x7f0a047e;

    public static int relativeLayoutOrderDateTime=0x7f0a047f;

    public static int relativeLayoutOrderDetails=0x7f0a0480;

    public static int relativeLayoutOrderDetailsMain=0x7f0a0481;

    public static int relativeLayoutOrderSummary=0x7f0a0482;

    public static int relativeLayoutOtherInsert=0x7f0a0483;

    public static int relativeLayoutOtherRemove=0x7f0a0484;

    public static int relativeLayoutOutOfStock=0x7f0a0485;

    public static int relativeLayoutOver=0x7f0a0486;

    public static int relativeLayoutPassword=0x7f0a0487;

    public static int relativeLayoutPasswordMain=0x7f0a0488;

    public static int relativeLayoutPay=0x7f0a0489;

    public static int relativeLayoutPayNow=0x7f0a048a;

    public static int relativeLayoutPayment=0x7f0a048b;

    public static int relativeLayoutPaymentMethod=0x7f0a048c;

    public static int relativeLayoutPlus=0x7f0a048d;

    public static int relativeLayoutPlusMinus=0x7f0a048e;

    public static int relativeLayoutPost=0x7f0a048f;

    public static int relativeLayoutPriceCart=0x7f0a0490;

    public static int relativeLayoutPriceMain=0x7f0a0491;

    public static int relativeLayoutPrivacyPolicy=0x7f0a0492;

    public static int relativeLayoutProceedToCheckout=0x7f0a0493;

    public static int relativeLayoutProductItem=0x7f0a0494;

    public static int relativeLayoutProductList=0x7f0a0495;

    public static int relativeLayoutProductTitle=0x7f0a0496;

    public static int relativeLayoutProducts=0x7f0a0497;

    public static int relativeLayoutProgressMinus=0x7f0a0498;

    public static int relativeLayoutProgressPlus=0x7f0a0499;

    public static int relativeLayoutPromoCode=0x7f0a049a;

    public static int relativeLayoutPromoCodeSection=0x7f0a049b;

    public static int relativeLayoutQty=0x7f0a049c;

    public static int relativeLayoutQuantity=0x7f0a049d;

    public static int relativeLayoutRate=0x7f0a049e;

    public static int relativeLayoutReOrder=0x7f0a049f;

    public static int relativeLayoutRecentPurchased=0x7f0a04a0;

    public static int relativeLayoutReferFriend=0x7f0a04a1;

    public static int relativeLayoutReferralCode=0x7f0a04a2;

    public static int relativeLayoutReferralCodeSection=0x7f0a04a3;

    public static int relativeLayoutRegister=0x7f0a04a4;

    public static int relativeLayoutRegisterNow=0x7f0a04a5;

    public static int relativeLayoutRegisterView=0x7f0a04a6;

    public static int relativeLayoutReorder=0x7f0a04a7;

    public static int relativeLayoutResultBottom=0x7f0a04a8;

    public static int relativeLayoutRetry=0x7f0a04a9;

    public static int relativeLayoutReview=0x7f0a04aa;

    public static int relativeLayoutReviews=0x7f0a04ab;

    public static int relativeLayoutRoad=0x7f0a04ac;

    public static int relativeLayoutSale=0x7f0a04ad;

    public static int relativeLayoutSaleTag=0x7f0a04ae;

    public static int relativeLayoutSave=0x7f0a04af;

    public static int relativeLayoutSaveAndProceed=0x7f0a04b0;

    public static int relativeLayoutSavedCard=0x7f0a04b1;

    public static int relativeLayoutSchedule=0x7f0a04b2;

    public static int relativeLayoutSearch=0x7f0a04b3;

    public static int relativeLayoutSearchTitle=0x7f0a04b4;

    public static int relativeLayoutSelectArea=0x7f0a04b5;

    public static int relativeLayoutSendOtp=0x7f0a04b6;

    public static int relativeLayoutShare=0x7f0a04b7;

    public static int relativeLayoutShippingMethod=0x7f0a04b8;

    public static int relativeLayoutShopCategory=0x7f0a04b9;

    public static int relativeLayoutSimpleTitles=0x7f0a04ba;

    public static int relativeLayoutSlider=0x7f0a04bb;

    public static int relativeLayoutSliderLast=0x7f0a04bc;

    public static int relativeLayoutSmsNotification=0x7f0a04bd;

    public static int relativeLayoutSortBy=0x7f0a04be;

    public static int relativeLayoutStock=0x7f0a04bf;

    public static int relativeLayoutSubSubCategories=0x7f0a04c0;

    public static int relativeLayoutSubTotal=0x7f0a04c1;

    public static int relativeLayoutSubmit=0x7f0a04c2;

    public static int relativeLayoutSubmitEmail=0x7f0a04c3;

    public static int relativeLayoutSubmitFeedBack=0x7f0a04c4;

    public static int relativeLayoutSubmitMessage=0x7f0a04c5;

    public static int relativeLayoutSuccessFull=0x7f0a04c6;

    public static int relativeLayoutSuccessFullMessage=0x7f0a04c7;

    public static int relativeLayoutSuccessFullWishlist=0x7f0a04c8;

    public static int relativeLayoutSummary=0x7f0a04c9;

    public static int relativeLayoutSurge=0x7f0a04ca;

    public static int relativeLayoutTerms=0x7f0a04cb;

    public static int relativeLayoutTermsAndCondition=0x7f0a04cc;

    public static int relativeLayoutTip=0x7f0a04cd;

    public static int relativeLayoutTitle=0x7f0a04ce;

    public static int relativeLayoutToolbar=0x7f0a04cf;

    public static int relativeLayoutTop=0x7f0a04d0;

    public static int relativeLayoutTotal=0x7f0a04d1;

    public static int relativeLayoutTotalPrice=0x7f0a04d2;

    public static int relativeLayoutTrackOrder=0x7f0a04d3;

    public static int relativeLayoutTransactionSummary=0x7f0a04d4;

    public static int relativeLayoutUniqueCode=0x7f0a04d5;

    public static int relativeLayoutVerify=0x7f0a04d6;

    public static int relativeLayoutVerifyIdentity=0x7f0a04d7;

    public static int relativeLayoutViewAllHide=0x7f0a04d8;

    public static int relativeLayoutViewCartBottom=0x7f0a04d9;

    public static int relativeLayoutViewOrder=0x7f0a04da;

    public static int relativeLayoutWeight=0x7f0a04db;

    public static int relativeLayoutWishList=0x7f0a04dc;

    public static int relativeLayoutWriteAReview=0x7f0a04dd;

    public static int relativeLayout_layout_call=0x7f0a04de;

    public static int relativeOrderDataLayout=0x7f0a04df;

    public static int relativeReOrder=0x7f0a04e0;

    public static int relative_layout_call_icon=0x7f0a04e1;

    public static int relative_layout_email=0x7f0a04e2;

    public static int relative_layout_email_icon=0x7f0a04e3;

    public static int relative_layout_wa_icon=0x7f0a04e4;

    public static int relative_layout_whatsapp=0x7f0a04e5;

    public static int resendCode=0x7f0a04e9;

    public static int right=0x7f0a04ee;

    public static int ripple_bg=0x7f0a04f3;

    public static int rl=0x7f0a04f4;

    public static int scaleRatingBar=0x7f0a0506;

    public static int scrollView=0x7f0a050d;

    public static int sec=0x7f0a0519;

    public static int shimmer_view_container=0x7f0a0522;

    public static int simple=0x7f0a0527;

    public static int simpleLine=0x7f0a0528;

    public static int simpleView=0x7f0a0529;

    public static int simpleView1=0x7f0a052a;

    public static int simpleView2=0x7f0a052b;

    public static int simpleView3=0x7f0a052c;

    public static int simpleView4=0x7f0a052d;

    public static int slider=0x7f0a0532;

    public static int sliderBannerSlide=0x7f0a0533;

    public static int sliderBannerSlideLayout=0x7f0a0534;

    public static int sliderBannerSlider=0x7f0a0535;

    public static int sliderLayout=0x7f0a0536;

    public static int sliderLayoutLast=0x7f0a0537;

    public static int sliderLayoutProduct=0x7f0a0538;

    public static int small_pin=0x7f0a0539;

    public static int swipeToRefresh=0x7f0a0562;

    public static int switchNotification=0x7f0a0563;

    public static int switchNotificationEmail=0x7f0a0564;

    public static int switchNotificationSms=0x7f0a0565;

    public static int switchSaveCard=0x7f0a0566;

    public static int tabLayout=0x7f0a0567;

    public static int textView=0x7f0a057f;

    public static int textView1=0x7f0a0580;

    public static int textView11=0x7f0a0581;

    public static int textView12=0x7f0a0582;

    public static int textView2=0x7f0a0583;

    public static int textViewAED2=0x7f0a0584;

    public static int textViewAED4=0x7f0a0585;

    public static int textViewAboutProduct=0x7f0a0586;

    public static int textViewAboutTitle=0x7f0a0587;

    public static int textViewAddItems=0x7f0a0588;

    public static int textViewAddMoreItems=0x7f0a0589;

    public static int textViewAddNewAddress=0x7f0a058a;

    public static int textViewAddToCart=0x7f0a058b;

    public static int textViewAddress=0x7f0a058c;

    public static int textViewAddressName=0x7f0a058d;

    public static int textViewAddressOne=0x7f0a058e;

    public static int textViewAddressTitle=0x7f0a058f;

    public static int textViewAddressTwo=0x7f0a0590;

    public static int textViewAge=0x7f0a0591;

    public static int textViewAgeDesc=0x7f0a0592;

    public static int textViewAndroidVersion=0x7f0a0593;

    public static int textViewAnswer=0x7f0a0594;

    public static int textViewAppVersion=0x7f0a0595;

    public static int textViewArrival=0x7f0a0596;

    public static int textViewAttributeTitle=0x7f0a0597;

    public static int textViewAttributeValue=0x7f0a0598;

    public static int textViewBuyAgainTitle=0x7f0a0599;

    public static int textViewCVVTitle=0x7f0a059a;

    public static int textViewCalendarHeader=0x7f0a059b;

    public static int textViewCalender=0x7f0a059c;

    public static int textViewCancel=0x7f0a059d;

    public static int textViewCardName=0x7f0a059e;

    public static int textViewCart=0x7f0a059f;

    public static int textViewCartPrice=0x7f0a05a0;

    public static int textViewCartTotalPrice=0x7f0a05a1;

    public static int textViewCategories=0x7f0a05a2;

    public static int textViewCategoriesTitle=0x7f0a05a3;

    public static int textViewCategory=0x7f0a05a4;

    public static int textViewCategoryMain=0x7f0a05a5;

    public static int textViewCategoryName=0x7f0a05a6;

    public static int textViewChangeDateTime=0x7f0a05a7;

    public static int textViewChangeStatus=0x7f0a05a8;

    public static int textViewCity=0x7f0a05a9;

    public static int textViewCityMain=0x7f0a05aa;

    public static int textViewClear=0x7f0a05ab;

    public static int textViewCode=0x7f0a05ac;

    public static int textViewConfirm=0x7f0a05ad;

    public static int textViewConfirmLocation=0x7f0a05ae;

    public static int textViewConfirmPassword=0x7f0a05af;

    public static int textViewContactUs=0x7f0a05b0;

    public static int textViewContent=0x7f0a05b1;

    public static int textViewContinueToCheckout=0x7f0a05b2;

    public static int textViewCountryCode=0x7f0a05b3;

    public static int textViewCreditCardNumberTitle=0x7f0a05b4;

    public static int textViewCreditCardTermsConditions=0x7f0a05b5;

    public static int textViewCurrencyTitle=0x7f0a05b6;

    public static int textViewCustomerName=0x7f0a05b7;

    public static int textViewData=0x7f0a05b8;

    public static int textViewDate=0x7f0a05b9;

    public static int textViewDateAndTimeTitle=0x7f0a05ba;

    public static int textViewDateDetail=0x7f0a05bb;

    public static int textViewDateTime=0x7f0a05bc;

    public static int textViewDateTimeEdit=0x7f0a05bd;

    public static int textViewDateTimeSchedule=0x7f0a05be;

    public static int textViewDay=0x7f0a05bf;

    public static int textViewDayCalendar=0x7f0a05c0;

    public static int textViewDays=0x7f0a05c1;

    public static int textViewDefault=0x7f0a05c2;

    public static int textViewDeliveryAddress=0x7f0a05c3;

    public static int textViewDeliveryDateTime=0x7f0a05c4;

    public static int textViewDeliveryDateTimeEdit=0x7f0a05c5;

    public static int textViewDeliveryFees=0x7f0a05c6;

    public static int textViewDeliveryFeesValue=0x7f0a05c7;

    public static int textViewDescription=0x7f0a05c8;

    public static int textViewDescription2=0x7f0a05c9;

    public static int textViewDetail=0x7f0a05ca;

    public static int textViewDiscount=0x7f0a05cb;

    public static int textViewDiscountMessage=0x7f0a05cc;

    public static int textViewDiscountPrice=0x7f0a05cd;

    public static int textViewDone=0x7f0a05ce;

    public static int textViewDontHaveAccount=0x7f0a05cf;

    public static int textViewDoorBellInfo=0x7f0a05d0;

    public static int textViewDoorBellInfoDesc=0x7f0a05d1;

    public static int textViewDoorInsert=0x7f0a05d2;

    public static int textViewDriverTipInsert=0x7f0a05d3;

    public static int textViewDriverTipTitle=0x7f0a05d4;

    public static int textViewDropDown=0x7f0a05d5;

    public static int textViewEmail=0x7f0a05d6;

    public static int textViewEnterArea=0x7f0a05d7;

    public static int textViewEnterDriverTip=0x7f0a05d8;

    public static int textViewEnterEmail=0x7f0a05d9;

    public static int textViewEnterFirstName=0x7f0a05da;

    public static int textViewEnterFullName=0x7f0a05db;

    public static int textViewEnterLastName=0x7f0a05dc;

    public static int textViewEnterMobile=0x7f0a05dd;

    public static int textViewEnterMobileNumber=0x7f0a05de;

    public static int textViewEnterPromoCodeHere=0x7f0a05df;

    public static int textViewEnterPromoCodeTitle=0x7f0a05e0;

    public static int textViewEnterReferralCodeHere=0x7f0a05e1;

    public static int textViewEnterReferralCodeMessage=0x7f0a05e2;

    public static int textViewEnterReferralCodeTitle=0x7f0a05e3;

    public static int textViewErrorMessage=0x7f0a05e4;

    public static int textViewEstimateArrival=0x7f0a05e5;

    public static int textViewEstimateArrivalEdit=0x7f0a05e6;

    public static int textViewExpiryDateTitle=0x7f0a05e7;

    public static int textViewForgotPassword=0x7f0a05e8;

    public static int textViewGeneralTitle=0x7f0a05e9;

    public static int textViewGoToHomePage=0x7f0a05ea;

    public static int textViewHeaderPopup=0x7f0a05eb;

    public static int textViewHomePage=0x7f0a05ec;

    public static int textViewIdProof=0x7f0a05ed;

    public static int textViewItemCount=0x7f0a05ee;

    public static int textViewItemNumber=0x7f0a05ef;

    public static int textViewLanguage=0x7f0a05f0;

    public static int textViewLink=0x7f0a05f1;

    public static int textViewListenStatus=0x7f0a05f2;

    public static int textViewLoginRegister=0x7f0a05f3;

    public static int textViewLogout=0x7f0a05f4;

    public static int textViewMaintenanceDesc=0x7f0a05f5;

    public static int textViewManufactureName=0x7f0a05f6;

    public static int textViewMessage=0x7f0a05f7;

    public static int textViewMoreTitle=0x7f0a05f8;

    public static int textViewMsg=0x7f0a05f9;

    public static int textViewName=0x7f0a05fa;

    public static int textViewNewArrivalsTitle=0x7f0a05fb;

    public static int textViewNewPassword=0x7f0a05fc;

    public static int textViewNoConnection=0x7f0a05fd;

    public static int textViewNotificationDesc=0x7f0a05fe;

    public static int textViewNotificationTitle=0x7f0a05ff;

    public static int textViewNotify=0x7f0a0600;

    public static int textViewOfflineDesc=0x7f0a0601;

    public static int textViewOk=0x7f0a0602;

    public static int textViewOptionNumber=0x7f0a0603;

    public static int textViewOr=0x7f0a0604;

    public static int textViewOrFace=0x7f0a0605;

    public static int textViewOrderDateTime=0x7f0a0606;

    public static int textViewOrderDateTimeEdit=0x7f0a0607;

    public static int textViewOrderId=0x7f0a0608;

    public static int textViewOrderNumber=0x7f0a0609;

    public static int textViewOrderPaymentMethodEdit=0x7f0a060a;

    public static int textViewOrderPrice=0x7f0a060b;

    public static int textViewOrderStatus=0x7f0a060c;

    public static int textViewOrderStatusType=0x7f0a060d;

    public static int textViewOrderSubTitle=0x7f0a060e;

    public static int textViewOrderSummary=0x7f0a060f;

    public static int textViewOrderTitle=0x7f0a0610;

    public static int textViewOrderTrack=0x7f0a0611;

    public static int textViewOrderView=0x7f0a0612;

    public static int textViewOutOfStock=0x7f0a0613;

    public static int textViewOutOfStockProd=0x7f0a0614;

    public static int textViewOutOfStockProduct=0x7f0a0615;

    public static int textViewOutOfStockStar=0x7f0a0616;

    public static int textViewOutOfStockTitle=0x7f0a0617;

    public static int textViewPassword=0x7f0a0618;

    public static int textViewPayNow=0x7f0a0619;

    public static int textViewPaymentMethod=0x7f0a061a;

    public static int textViewPersonalTitle=0x7f0a061b;

    public static int textViewPopularTitle=0x7f0a061c;

    public static int textViewPrice=0x7f0a061d;

    public static int textViewPriceOffer=0x7f0a061e;

    public static int textViewPriceProduct=0x7f0a061f;

    public static int textViewProductList=0x7f0a0620;

    public static int textViewProductName=0x7f0a0621;

    public static int textViewProductTitle=0x7f0a0622;

    public static int textViewProducts=0x7f0a0623;

    public static int textViewProductsOneTitle=0x7f0a0624;

    public static int textViewProductsTwoTitle=0x7f0a0625;

    public static int textViewPromoCodeInsert=0x7f0a0626;

    public static int textViewPromotionsTitle=0x7f0a0627;

    public static int textViewQty=0x7f0a0628;

    public static int textViewQuantity=0x7f0a0629;

    public static int textViewQuantityNew=0x7f0a062a;

    public static int textViewQuestion=0x7f0a062b;

    public static int textViewRateSubTitle=0x7f0a062c;

    public static int textViewRateTitle=0x7f0a062d;

    public static int textViewRecentTitle=0x7f0a062e;

    public static int textViewRecentViewTitle=0x7f0a062f;

    public static int textViewRecommendedTitle=0x7f0a0630;

    public static int textViewReferralCode=0x7f0a0631;

    public static int textViewReferralCodeInsert=0x7f0a0632;

    public static int textViewRegister=0x7f0a0633;

    public static int textViewRelatedProducts=0x7f0a0634;

    public static int textViewRemoveCode=0x7f0a0635;

    public static int textViewRemoveDriverApp=0x7f0a0636;

    public static int textViewRemoveReferralCode=0x7f0a0637;

    public static int textViewRemoveThisAddress=0x7f0a0638;

    public static int textViewResendCode=0x7f0a0639;

    public static int textViewReview=0x7f0a063a;

    public static int textViewReviews=0x7f0a063b;

    public static int textViewRoad=0x7f0a063c;

    public static int textViewSale=0x7f0a063d;

    public static int textViewSaveCard=0x7f0a063e;

    public static int textViewScore=0x7f0a063f;

    public static int textViewSearchName=0x7f0a0640;

    public static int textViewSearchResults=0x7f0a0641;

    public static int textViewSearchTitle=0x7f0a0642;

    public static int textViewSecurePayment=0x7f0a0643;

    public static int textViewSecureTitle=0x7f0a0644;

    public static int textViewSelectedLocation=0x7f0a0645;

    public static int textViewShippingDesc=0x7f0a0646;

    public static int textViewShippingTitle=0x7f0a0647;

    public static int textViewSpayToken=0x7f0a0648;

    public static int textViewSpecialPrice=0x7f0a0649;

    public static int textViewSponsored=0x7f0a064a;

    public static int textViewStatusDetail=0x7f0a064b;

    public static int textViewSubCategory=0x7f0a064c;

    public static int textViewSubDescription=0x7f0a064d;

    public static int textViewSubTitle=0x7f0a064e;

    public static int textViewSubTitleHome=0x7f0a064f;

    public static int textViewSubTitleSurge=0x7f0a0650;

    public static int textViewSubTotal=0x7f0a0651;

    public static int textViewSubTotalPrice=0x7f0a0652;

    public static int textViewSuccess=0x7f0a0653;

    public static int textViewSuccessWishlist=0x7f0a0654;

    public static int textViewTakePhoto=0x7f0a0655;

    public static int textViewTellImprove=0x7f0a0656;

    public static int textViewTerms=0x7f0a0657;

    public static int textViewTermsAndCondition=0x7f0a0658;

    public static int textViewTierDiscount=0x7f0a0659;

    public static int textViewTime=0x7f0a065a;

    public static int textViewTimeToUpgrade=0x7f0a065b;

    public static int textViewTitle=0x7f0a065c;

    public static int textViewTitle1=0x7f0a065d;

    public static int textViewTitleDetails=0x7f0a065e;

    public static int textViewTitleFeatureInfo=0x7f0a065f;

    public static int textViewTitleLevelSub=0x7f0a0660;

    public static int textViewTitleName=0x7f0a0661;

    public static int textViewTitleNew=0x7f0a0662;

    public static int textViewTitlePayment=0x7f0a0663;

    public static int textViewTitleSelectLocation=0x7f0a0664;

    public static int textViewTitleSubTotal=0x7f0a0665;

    public static int textViewTotalCard=0x7f0a0666;

    public static int textViewTotalItem=0x7f0a0667;

    public static int textViewTotalItemCount=0x7f0a0668;

    public static int textViewTotalItemCounts=0x7f0a0669;

    public static int textViewTotalItems=0x7f0a066a;

    public static int textViewTotalPrice=0x7f0a066b;

    public static int textViewTotalQty=0x7f0a066c;

    public static int textViewTransactionSummary=0x7f0a066d;

    public static int textViewUpdateDesc=0x7f0a066e;

    public static int textViewUploadImageInst=0x7f0a066f;

    public static int textViewUploadPhoto=0x7f0a0670;

    public static int textViewUserName=0x7f0a0671;

    public static int textViewValue=0x7f0a0672;

    public static int textViewVerified=0x7f0a0673;

    public static int textViewVerify=0x7f0a0674;

    public static int textViewVersionCurrent=0x7f0a0675;

    public static int textViewVersionNew=0x7f0a0676;

    public static int textViewViewAll=0x7f0a0677;

    public static int textViewViewCancel=0x7f0a0678;

    public static int textViewViewCart=0x7f0a0679;

    public static int textViewViewConfirm=0x7f0a067a;

    public static int textViewViewEnable=0x7f0a067b;

    public static int textViewViewMore=0x7f0a067c;

    public static int textViewViewReset=0x7f0a067d;

    public static int textViewViewResult=0x7f0a067e;

    public static int textViewViewTryAgain=0x7f0a067f;

    public static int textViewViewUpdateNow=0x7f0a0680;

    public static int textViewWhatCustomerSaying=0x7f0a0681;

    public static int textViewWight=0x7f0a0682;

    public static int textViewWrongNumber=0x7f0a0683;

    public static int textViewYourUniqueCode=0x7f0a0684;

    public static int timepicker=0x7f0a0697;

    public static int toolbar=0x7f0a069c;

    public static int toolbarSelect=0x7f0a069d;

    public static int tvTitle=0x7f0a06b9;

    public static int tv_display_marker_location=0x7f0a06ba;

    public static int vMasker=0x7f0a06c4;

    public static int videoHolder=0x7f0a06c7;

    public static int view1=0x7f0a06c8;

    public static int view10=0x7f0a06c9;

    public static int view2=0x7f0a06ca;

    public static int view21=0x7f0a06cb;

    public static int view3=0x7f0a06cc;

    public static int view4=0x7f0a06cd;

    public static int view5=0x7f0a06ce;

    public static int view56=0x7f0a06cf;

    public static int viewImage=0x7f0a06d0;

    public static int viewImage1=0x7f0a06d1;

    public static int viewImage19=0x7f0a06d2;

    public static int viewImage2=0x7f0a06d3;

    public static int viewImage3=0x7f0a06d4;

    public static int viewImage4=0x7f0a06d5;

    public static int viewImage41=0x7f0a06d6;

    public static int viewImage5=0x7f0a06d7;

    public static int viewImage51=0x7f0a06d8;

    public static int viewImage6=0x7f0a06d9;

    public static int viewImage61=0x7f0a06da;

    public static int viewImage7=0x7f0a06db;

    public static int viewImage71=0x7f0a06dc;

    public static int viewImage8=0x7f0a06dd;

    public static int viewImage81=0x7f0a06de;

    public static int viewLine=0x7f0a06df;

    public static int viewLineFour=0x7f0a06e0;

    public static int viewLineProd=0x7f0a06e1;

    public static int viewName=0x7f0a06e2;

    public static int viewName1=0x7f0a06e3;

    public static int viewName2=0x7f0a06e4;

    public static int viewName3=0x7f0a06e5;

    public static int viewName4=0x7f0a06e6;

    public static int viewName42=0x7f0a06e7;

    public static int viewName5=0x7f0a06e8;

    public static int viewName52=0x7f0a06e9;

    public static int viewName6=0x7f0a06ea;

    public static int viewName62=0x7f0a06eb;

    public static int viewName7=0x7f0a06ec;

    public static int viewName72=0x7f0a06ed;

    public static int viewName8=0x7f0a06ee;

    public static int viewName82=0x7f0a06ef;

    public static int viewOrder=0x7f0a06f0;

    public static int viewPager=0x7f0a06f1;

    public static int viewPlus=0x7f0a06f2;

    public static int viewPlus2=0x7f0a06f3;

    public static int viewPlus3=0x7f0a06f4;

    public static int viewPlus4=0x7f0a06f5;

    public static int viewPlus43=0x7f0a06f6;

    public static int viewPlus5=0x7f0a06f7;

    public static int viewPlus53=0x7f0a06f8;

    public static int viewPlus6=0x7f0a06f9;

    public static int viewPlus63=0x7f0a06fa;

    public static int viewPlus7=0x7f0a06fb;

    public static int viewPlus73=0x7f0a06fc;

    public static int viewPlus8=0x7f0a06fd;

    public static int viewPlus83=0x7f0a06fe;

    public static int viewWhite=0x7f0a06ff;

    public static int view_image=0x7f0a0700;

    public static int view_image1=0x7f0a0701;

    public static int view_image11=0x7f0a0702;

    public static int view_image2=0x7f0a0703;

    public static int view_image3=0x7f0a0704;

    public static int view_image4=0x7f0a0705;

    public static int view_image5=0x7f0a0706;

    public static int view_price=0x7f0a070a;

    public static int view_price1=0x7f0a070b;

    public static int view_price10=0x7f0a070c;

    public static int view_price2=0x7f0a070d;

    public static int view_price3=0x7f0a070e;

    public static int view_price31=0x7f0a070f;

    public static int view_price5=0x7f0a0710;

    public static int view_product=0x7f0a0711;

    public static int view_product1=0x7f0a0712;

    public static int view_product12=0x7f0a0713;

    public static int view_product13=0x7f0a0714;

    public static int view_product14=0x7f0a0715;

    public static int view_product15=0x7f0a0716;

    public static int view_product16=0x7f0a0717;

    public static int view_product2=0x7f0a0718;

    public static int view_product21=0x7f0a0719;

    public static int view_product27=0x7f0a071a;

    public static int view_product28=0x7f0a071b;

    public static int view_product3=0x7f0a071c;

    public static int view_product37=0x7f0a071d;

    public static int view_product38=0x7f0a071e;

    public static int view_product4=0x7f0a071f;

    public static int view_product47=0x7f0a0720;

    public static int view_product48=0x7f0a0721;

    public static int view_product5=0x7f0a0722;

    public static int view_product57=0x7f0a0723;

    public static int view_product58=0x7f0a0724;

    public static int view_product6=0x7f0a0725;

    public static int view_product67=0x7f0a0726;

    public static int view_product68=0x7f0a0727;

    public static int view_product77=0x7f0a0728;

    public static int view_product8=0x7f0a0729;

    public static int view_slide=0x7f0a072a;

    public static int view_slider=0x7f0a072b;

    public static int view_title=0x7f0a072c;

    public static int view_title1=0x7f0a072d;

    public static int view_title10=0x7f0a072e;

    public static int view_title2=0x7f0a072f;

    public static int view_title3=0x7f0a0730;

    public static int view_title31=0x7f0a0731;

    public static int view_title5=0x7f0a0732;

    public static int view_type=0x7f0a0739;

    public static int view_type1=0x7f0a073a;

    public static int vnFive=0x7f0a0741;

    public static int vnFour=0x7f0a0742;

    public static int vnOne=0x7f0a0743;

    public static int vnThree=0x7f0a0744;

    public static int vnTwo=0x7f0a0745;

    public static int webView=0x7f0a0746;

    public static int webViewTrack=0x7f0a0747;

    public static int webview=0x7f0a0748;

    public static int year=0x7f0a0759;

    private id() {}
  }

  public static final class integer {
    public static int animation_default_duration=0x7f0b0002;

    public static int locale_mirror_flip=0x7f0b000d;

    private integer() {}
  }

  public static final class layout {
    public static int activity_add_driver_tip=0x7f0d001c;

    public static int activity_add_new_address=0x7f0d001d;

    public static int activity_add_new_card=0x7f0d001e;

    public static int activity_add_referral_code=0x7f0d001f;

    public static int activity_add_review=0x7f0d0020;

    public static int activity_address_list=0x7f0d0021;

    public static int activity_age_verification=0x7f0d0022;

    public static int activity_all_categories=0x7f0d0023;

    public static int activity_barcode_scanner=0x7f0d0024;

    public static int activity_calender=0x7f0d0025;

    public static int activity_card_otp=0x7f0d0026;

    public static int activity_cart_view=0x7f0d0027;

    public static int activity_change_mobile_number=0x7f0d0028;

    public static int activity_change_password=0x7f0d0029;

    public static int activity_checkout=0x7f0d002a;

    public static int activity_checkout_add_coupon=0x7f0d002b;

    public static int activity_checkout_add_message=0x7f0d002c;

    public static int activity_city_selection=0x7f0d002d;

    public static int activity_confirm_order_web=0x7f0d002e;

    public static int activity_dashboard=0x7f0d002f;

    public static int activity_delivery_option=0x7f0d0030;

    public static int activity_edit_profile=0x7f0d0031;

    public static int activity_email_login=0x7f0d0032;

    public static int activity_error_screen=0x7f0d0033;

    public static int activity_faq=0x7f0d0034;

    public static int activity_filter_data=0x7f0d0035;

    public static int activity_filter_data2=0x7f0d0036;

    public static int activity_filter_sort_by=0x7f0d0037;

    public static int activity_forgot_password=0x7f0d0038;

    public static int activity_get_wish_list=0x7f0d0039;

    public static int activity_google_map_address=0x7f0d003a;

    public static int activity_inside_setting_pages=0x7f0d003b;

    public static int activity_maintenance=0x7f0d003c;

    public static int activity_notification_list=0x7f0d003e;

    public static int activity_notify_by_mail=0x7f0d003f;

    public static int activity_offline=0x7f0d0040;

    public static int activity_order_detail=0x7f0d0041;

    public static int activity_order_list=0x7f0d0042;

    public static int activity_otp_screen=0x7f0d0043;

    public static int activity_payment_confirm=0x7f0d0044;

    public static int activity_payment_confirmation=0x7f0d0045;

    public static int activity_payment_options=0x7f0d0046;

    public static int activity_product_detail=0x7f0d0047;

    public static int activity_product_list=0x7f0d0048;

    public static int activity_recently_purchased=0x7f0d0049;

    public static int activity_refer_friend=0x7f0d004a;

    public static int activity_register=0x7f0d004b;

    public static int activity_reviews=0x7f0d004c;

    public static int activity_saved_cards=0x7f0d004d;

    public static int activity_select_city=0x7f0d004e;

    public static int activity_select_date_and_time=0x7f0d004f;

    public static int activity_shipping_method=0x7f0d0050;

    public static int activity_sort_by=0x7f0d0051;

    public static int activity_splash=0x7f0d0052;

    public static int activity_track_order=0x7f0d0053;

    public static int activity_web_view=0x7f0d0054;

    public static int bottom_sheet_open_image=0x7f0d0057;

    public static int bottom_sheet_rate_order=0x7f0d0058;

    public static int bottom_sheet_select_city=0x7f0d0059;

    public static int calendar_day=0x7f0d005c;

    public static int calendar_header=0x7f0d005d;

    public static int cart_badge=0x7f0d005e;

    public static int category_selection_activity=0x7f0d005f;

    public static int cell_address_list=0x7f0d0060;

    public static int cell_attributes=0x7f0d0061;

    public static int cell_cart_item=0x7f0d0062;

    public static int cell_categories=0x7f0d0063;

    public static int cell_category_search=0x7f0d0064;

    public static int cell_categroy=0x7f0d0065;

    public static int cell_checkout_item=0x7f0d0066;

    public static int cell_checkout_item_list=0x7f0d0067;

    public static int cell_checkout_sub_total_list=0x7f0d0068;

    public static int cell_city=0x7f0d0069;

    public static int cell_city_selection=0x7f0d006a;

    public static int cell_date_calender=0x7f0d006b;

    public static int cell_faq_title=0x7f0d006c;

    public static int cell_fav_product_list=0x7f0d006d;

    public static int cell_filter_data=0x7f0d006e;

    public static int cell_filter_data_item=0x7f0d006f;

    public static int cell_filter_sub_category_item=0x7f0d0070;

    public static int cell_filter_type=0x7f0d0071;

    public static int cell_first_menu=0x7f0d0072;

    public static int cell_home_category=0x7f0d0073;

    public static int cell_images=0x7f0d0074;

    public static int cell_language=0x7f0d0075;

    public static int cell_level_sub_categories=0x7f0d0076;

    public static int cell_list_product_list=0x7f0d0077;

    public static int cell_map_search=0x7f0d0078;

    public static int cell_more_information=0x7f0d0079;

    public static int cell_new_category=0x7f0d007a;

    public static int cell_new_list=0x7f0d007b;

    public static int cell_new_product_list=0x7f0d007c;

    public static int cell_notifications=0x7f0d007d;

    public static int cell_order_list=0x7f0d007e;

    public static int cell_order_paced_details=0x7f0d007f;

    public static int cell_payment_method=0x7f0d0080;

    public static int cell_product_list=0x7f0d0081;

    public static int cell_product_list_new=0x7f0d0082;

    public static int cell_product_view_pager=0x7f0d0083;

    public static int cell_promotions_category_list=0x7f0d0084;

    public static int cell_recent_search=0x7f0d0085;

    public static int cell_reviews=0x7f0d0086;

    public static int cell_saved_card_list=0x7f0d0087;

    public static int cell_search_category=0x7f0d0088;

    public static int cell_serach=0x7f0d0089;

    public static int cell_shipping_method=0x7f0d008a;

    public static int cell_slider_banner=0x7f0d008b;

    public static int cell_slider_middle_banner=0x7f0d008c;

    public static int cell_slider_product_detail=0x7f0d008d;

    public static int cell_sort_by_item=0x7f0d008e;

    public static int cell_spinner=0x7f0d008f;

    public static int cell_sub_categories=0x7f0d0090;

    public static int cell_sub_category_main_list=0x7f0d0091;

    public static int cell_sub_total_list=0x7f0d0092;

    public static int cell_time_slot=0x7f0d0093;

    public static int cell_tip_list=0x7f0d0094;

    public static int change_date_time_bottom_sheet=0x7f0d0095;

    public static int content=0x7f0d0096;

    public static int country_code_drop_down=0x7f0d0097;

    public static int custom_notification_layout=0x7f0d0099;

    public static int dashboard_fragment=0x7f0d009a;

    public static int dialog_common_alert=0x7f0d00aa;

    public static int dialog_in_app_popup=0x7f0d00ab;

    public static int dialog_location_enable=0x7f0d00ac;

    public static int dialog_new=0x7f0d00ad;

    public static int dialog_offline_screen=0x7f0d00ae;

    public static int dialog_upgrade_screen=0x7f0d00af;

    public static int dialog_yes_no=0x7f0d00b0;

    public static int drawer=0x7f0d00b1;

    public static int fragment_browse_categories=0x7f0d00b9;

    public static int fragment_category=0x7f0d00ba;

    public static int fragment_login_option=0x7f0d00bb;

    public static int fragment_my_account=0x7f0d00bc;

    public static int fragment_promotions=0x7f0d00bd;

    public static int fragment_search=0x7f0d00be;

    public static int fragment_setting=0x7f0d00bf;

    public static int fragment_sign_in_email=0x7f0d00c0;

    public static int fragment_sign_in_mobile=0x7f0d00c1;

    public static int fragment_web_view=0x7f0d00c2;

    public static int hc_item_calendar=0x7f0d00c3;

    public static int image_slider=0x7f0d00c4;

    public static int include_pickerview_topbar=0x7f0d00c7;

    public static int item_country=0x7f0d00c9;

    public static int item_country_drop=0x7f0d00ca;

    public static int item_country_mobile_drop=0x7f0d00cb;

    public static int layout_basepickerview=0x7f0d00cd;

    public static int map_content_main=0x7f0d00d7;

    public static int menu_footer=0x7f0d00f2;

    public static int menu_item=0x7f0d00f3;

    public static int notification_layout=0x7f0d0116;

    public static int pickerview_options=0x7f0d0125;

    public static int pickerview_time=0x7f0d0126;

    public static int popup_homepage=0x7f0d012f;

    public static int product_popup=0x7f0d0130;

    public static int shimmer_address=0x7f0d0137;

    public static int shimmer_cart_list=0x7f0d0138;

    public static int shimmer_checkout=0x7f0d0139;

    public static int shimmer_delivery_options=0x7f0d013a;

    public static int shimmer_homepage=0x7f0d013b;

    public static int shimmer_my_account=0x7f0d013c;

    public static int shimmer_order_details=0x7f0d013d;

    public static int shimmer_order_list=0x7f0d013e;

    public static int shimmer_product_detail=0x7f0d013f;

    public static int shimmer_product_list=0x7f0d0140;

    public static int shimmer_search=0x7f0d0141;

    public static int sub_category_selection_activity=0x7f0d0143;

    public static int suggestive_list_bottom_sheet=0x7f0d0144;

    public static int surge_option_cell=0x7f0d0146;

    public static int surge_options_activity=0x7f0d0147;

    public static int tier_discount_popup=0x7f0d0148;

    public static int toolbar=0x7f0d0149;

    public static int toolbar_green=0x7f0d014a;

    public static int toolbar_product_list=0x7f0d014b;

    public static int toolbar_select_arealist=0x7f0d014c;

    public static int toolbar_small=0x7f0d014d;

    public static int voice_search_popup=0x7f0d0156;

    private layout() {}
  }

  public static final class mipmap {
    public static int add_cart_plus=0x7f100000;

    public static int address_pin_red=0x7f100001;

    public static int app_icon=0x7f100002;

    public static int app_icon_new=0x7f100003;

    public static int arrow_black_right=0x7f100004;

    public static int arrow_down=0x7f100005;

    public static int arrow_left_white=0x7f100006;

    public static int arrow_light_green=0x7f100007;

    public static int back=0x7f100008;

    public static int back_black=0x7f100009;

    public static int back_white=0x7f10000a;

    public static int close_white=0x7f10000b;

    public static int confirm=0x7f10000c;

    public static int credit_icon=0x7f10000d;

    public static int credit_line=0x7f10000e;

    public static int download=0x7f10000f;

    public static int dustbin=0x7f100010;

    public static int dustbin_white=0x7f100011;

    public static int empty_order=0x7f100012;

    public static int error=0x7f100013;

    public static int error_select=0x7f100014;

    public static int eye=0x7f100015;

    public static int fabric_logo=0x7f100016;

    public static int ic_filter=0x7f100017;

    public static int ic_launcher=0x7f100018;

    public static int ic_launcher_round=0x7f100019;

    public static int ic_pin=0x7f10001a;

    public static int icon_acc_about=0x7f10001b;

    public static int icon_acc_address=0x7f10001c;

    public static int icon_acc_cc=0x7f10001d;

    public static int icon_acc_chat=0x7f10001e;

    public static int icon_acc_contact=0x7f10001f;

    public static int icon_acc_delete_profile=0x7f100020;

    public static int icon_acc_fav=0x7f100021;

    public static int icon_acc_help=0x7f100022;

    public static int icon_acc_logout=0x7f100023;

    public static int icon_acc_notification=0x7f100024;

    public static int icon_acc_order=0x7f100025;

    public static int icon_acc_pass=0x7f100026;

    public static int icon_acc_profile=0x7f100027;

    public static int icon_acc_recent=0x7f100028;

    public static int icon_account_menu=0x7f100029;

    public static int icon_add_cart_confirm=0x7f10002a;

    public static int icon_add_image=0x7f10002b;

    public static int icon_add_to_cart=0x7f10002c;

    public static int icon_address_pin=0x7f10002d;

    public static int icon_arrow_black=0x7f10002e;

    public static int icon_arrow_down=0x7f10002f;

    public static int icon_barcode=0x7f100030;

    public static int icon_black_down=0x7f100031;

    public static int icon_black_dustbin=0x7f100032;

    public static int icon_black_menu=0x7f100033;

    public static int icon_black_selected_round=0x7f100034;

    public static int icon_bottom_splash=0x7f100035;

    public static int icon_cart_bottom=0x7f100036;

    public static int icon_cart_clear=0x7f100037;

    public static int icon_cart_green=0x7f100038;

    public static int icon_cart_white=0x7f100039;

    public static int icon_categories=0x7f10003a;

    public static int icon_champagne=0x7f10003b;

    public static int icon_check=0x7f10003c;

    public static int icon_check_green=0x7f10003d;

    public static int icon_check_red=0x7f10003e;

    public static int icon_clock=0x7f10003f;

    public static int icon_close_black=0x7f100040;

    public static int icon_close_map=0x7f100041;

    public static int icon_cod=0x7f100042;

    public static int icon_confirm_white=0x7f100043;

    public static int icon_coupon=0x7f100044;

    public static int icon_credit_card=0x7f100045;

    public static int icon_date_checkout=0x7f100046;

    public static int icon_debit_card=0x7f100047;

    public static int icon_delivery_man=0x7f100048;

    public static int icon_delivery_man_bike=0x7f100049;

    public static int icon_delivery_standard=0x7f10004a;

    public static int icon_extra=0x7f10004b;

    public static int icon_gray_round=0x7f10004c;

    public static int icon_gray_unselect=0x7f10004d;

    public static int icon_gray_unselected_round=0x7f10004e;

    public static int icon_green_tick=0x7f10004f;

    public static int icon_grid=0x7f100050;

    public static int icon_grid_gray=0x7f100051;

    public static int icon_header_black_logo=0x7f100052;

    public static int icon_home_store=0x7f100053;

    public static int icon_intro_one=0x7f100054;

    public static int icon_intro_two=0x7f100055;

    public static int icon_line_light_red=0x7f100056;

    public static int icon_line_red=0x7f100057;

    public static int icon_list=0x7f100058;

    public static int icon_list_black=0x7f100059;

    public static int icon_lock=0x7f10005a;

    public static int icon_login=0x7f10005b;

    public static int icon_login_header=0x7f10005c;

    public static int icon_maintenance=0x7f10005d;

    public static int icon_menu_fav=0x7f10005e;

    public static int icon_menu_refer_friend=0x7f10005f;

    public static int icon_next_green=0x7f100060;

    public static int icon_next_red=0x7f100061;

    public static int icon_no_result=0x7f100062;

    public static int icon_notification=0x7f100063;

    public static int icon_option_header=0x7f100064;

    public static int icon_order_address_pin=0x7f100065;

    public static int icon_order_checkout=0x7f100066;

    public static int icon_order_status=0x7f100067;

    public static int icon_order_track=0x7f100068;

    public static int icon_orders=0x7f100069;

    public static int icon_pary_hat=0x7f10006a;

    public static int icon_payment_method=0x7f10006b;

    public static int icon_payment_order=0x7f10006c;

    public static int icon_phone=0x7f10006d;

    public static int icon_pin_address=0x7f10006e;

    public static int icon_plus_red=0x7f10006f;

    public static int icon_profile=0x7f100070;

    public static int icon_profile_bottom=0x7f100071;

    public static int icon_promo_code=0x7f100072;

    public static int icon_promotions=0x7f100073;

    public static int icon_rate=0x7f100074;

    public static int icon_red_circle=0x7f100075;

    public static int icon_repeat_order=0x7f100076;

    public static int icon_round_red_select=0x7f100077;

    public static int icon_search_arrow=0x7f100078;

    public static int icon_search_black=0x7f100079;

    public static int icon_search_bottom=0x7f10007a;

    public static int icon_search_gray=0x7f10007b;

    public static int icon_search_red=0x7f10007c;

    public static int icon_settings=0x7f10007d;

    public static int icon_share=0x7f10007e;

    public static int icon_shipping_address=0x7f10007f;

    public static int icon_smile_five_selected=0x7f100080;

    public static int icon_smile_five_unselected=0x7f100081;

    public static int icon_smile_four_selected=0x7f100082;

    public static int icon_smile_four_unselected=0x7f100083;

    public static int icon_smile_one_selected=0x7f100084;

    public static int icon_smile_one_unselected=0x7f100085;

    public static int icon_smile_three_selected=0x7f100086;

    public static int icon_smile_three_unselected=0x7f100087;

    public static int icon_smile_two_selected=0x7f100088;

    public static int icon_smile_two_unselected=0x7f100089;

    public static int icon_splash_back=0x7f10008a;

    public static int icon_splash_logo=0x7f10008b;

    public static int icon_star_bottom=0x7f10008c;

    public static int icon_star_gray=0x7f10008d;

    public static int icon_star_white=0x7f10008e;

    public static int icon_top_header=0x7f10008f;

    public static int icon_un_check=0x7f100090;

    public static int icon_un_check_gray=0x7f100091;

    public static int icon_uncheck_green=0x7f100092;

    public static int icon_verified=0x7f100093;

    public static int icon_whatsapp=0x7f100094;

    public static int icon_white_menu=0x7f100095;

    public static int image_header=0x7f100096;

    public static int lock=0x7f100097;

    public static int logo_fabric=0x7f100098;

    public static int logout_menu=0x7f100099;

    public static int loupe=0x7f10009a;

    public static int maintenance_header=0x7f10009b;

    public static int maintenance_icon=0x7f10009c;

    public static int mastercard_pgs=0x7f10009d;

    public static int menu_close=0x7f10009e;

    public static int menu_header_new=0x7f10009f;

    public static int minus_green=0x7f1000a0;

    public static int minus_symbol=0x7f1000a1;

    public static int my_wishlist=0x7f1000a2;

    public static int navigation_boxes=0x7f1000a3;

    public static int no_address=0x7f1000a4;

    public static int no_fav=0x7f1000a5;

    public static int no_internet=0x7f1000a6;

    public static int no_product=0x7f1000a7;

    public static int notification_app_icon=0x7f1000a8;

    public static int offline_header=0x7f1000a9;

    public static int order_failed=0x7f1000aa;

    public static int order_success=0x7f1000ab;

    public static int pencil=0x7f1000ac;

    public static int plus_green=0x7f1000ad;

    public static int plus_symbol=0x7f1000ae;

    public static int plus_white=0x7f1000af;

    public static int refer_friend=0x7f1000b0;

    public static int right_arrow_black=0x7f1000b1;

    public static int right_arrow_grey=0x7f1000b2;

    public static int rounded_selector_box=0x7f1000b3;

    public static int search_black=0x7f1000b4;

    public static int search_box=0x7f1000b5;

    public static int search_icon=0x7f1000b6;

    public static int selected_green=0x7f1000b7;

    public static int selected_red=0x7f1000b8;

    public static int seleted_star=0x7f1000b9;

    public static int star_black=0x7f1000ba;

    public static int tick_green=0x7f1000bb;

    public static int un_select_green=0x7f1000bc;

    public static int unselected_red=0x7f1000bd;

    public static int unselected_star=0x7f1000be;

    public static int update_header=0x7f1000bf;

    public static int update_now=0x7f1000c0;

    private mipmap() {}
  }

  public static final class raw {
    public static int notificationtone=0x7f12002f;

    public static int splash_screen=0x7f120031;

    public static int splash_screen_new=0x7f120032;

    private raw() {}
  }

  public static final class string {
    public static int ADDED=0x7f130000;

    public static int AcceptTheDeliveryFeeSurge=0x7f130001;

    public static int AddNewAddress=0x7f130002;

    public static int AddedToCart=0x7f130003;

    public static int AddedToWishlist=0x7f130004;

    public static int AddingNewAddress=0x7f130005;

    public static int AddingToCart=0x7f130006;

    public static int AddingToWishlist=0x7f130007;

    public static int AddressOne=0x7f130008;

    public static int AddressOneDot=0x7f130009;

    public static int AddressTwo=0x7f13000a;

    public static int AddressTwoDot=0x7f13000b;

    public static int AgeVerification=0x7f13000c;

    public static int All=0x7f13000d;

    public static int Block=0x7f13000e;

    public static int BlockDot=0x7f13000f;

    public static int BlockNumber=0x7f130010;

    public static int Building=0x7f130011;

    public static int BuildingDot=0x7f130012;

    public static int CALENDARVIEW=0x7f130013;

    public static int CHECKOUT=0x7f130014;

    public static int CLEAR=0x7f130015;

    public static int CONFIRMPASSWORD=0x7f130016;

    public static int CONTINUETOCHECKOUT=0x7f130017;

    public static int CanYouConfirmYourLocation=0x7f130018;

    public static int Cancel=0x7f13001a;

    public static int CartIsEmpty=0x7f13001b;

    public static int Change=0x7f13001c;

    public static int City=0x7f13001d;

    public static int CityDot=0x7f13001e;

    public static int ComingSoon=0x7f13001f;

    public static int Country=0x7f130020;

    public static int DATEOFBITH=0x7f130021;

    public static int DEFAULT=0x7f130022;

    public static int DeliveryFeeSurgePricingActive=0x7f130023;

    public static int DeliveryFeeSurgePricingWill=0x7f130024;

    public static int DeliveryFees=0x7f130025;

    public static int DeliveryNow=0x7f130026;

    public static int DeliveryNowInMinutes=0x7f130027;

    public static int DeliveryScheduleForLater=0x7f130028;

    public static int DesignAndBuild=0x7f130029;

    public static int Discount=0x7f13002a;

    public static int DownloadApp=0x7f13002b;

    public static int EDITADDRESS=0x7f13002c;

    public static int EMAILADDRESS=0x7f13002d;

    public static int EditDateOfBirth=0x7f13002e;

    public static int EnterBlockNumber=0x7f13002f;

    public static int EnterBuildingNumber=0x7f130030;

    public static int EnterFlatNumber=0x7f130031;

    public static int EnterRoadNumber=0x7f130032;

    public static int EnterYourAddress=0x7f130033;

    public static int Extra=0x7f130034;

    public static int FAQ=0x7f130035;

    public static int FILTER=0x7f130036;

    public static int FORGOTPASSWORD=0x7f130037;

    public static int FaceId=0x7f130038;

    public static int FancyAnythingElse=0x7f130039;

    public static int FirstName=0x7f13003a;

    public static int Flat=0x7f13003b;

    public static int FlatDot=0x7f13003c;

    public static int ForgotPasswordQue=0x7f13003d;

    public static int ForgotPasswordSuccessMessage=0x7f13003e;

    public static int ForgotPasswordTitle=0x7f13003f;

    public static int GOTOHOMEPAGE=0x7f130040;

    public static int General=0x7f130041;

    public static int HaveAPromoCode=0x7f130042;

    public static int HaveAReferralCode=0x7f130043;

    public static int HowWasYourOverallOrderExperience=0x7f130044;

    public static int IAmOver=0x7f130045;

    public static int ItWillHelpUsToServe=0x7f130046;

    public static int Items=0x7f130047;

    public static int LastName=0x7f130048;

    public static int LoginByEmail=0x7f130049;

    public static int LoginByMobile=0x7f13004a;

    public static int LoginTagLine=0x7f13004b;

    public static int LooksLikeSomethingWentWrongPleaseTryAgain=0x7f13004c;

    public static int MarkThisAddressDefault=0x7f13004d;

    public static int MyFavouritesC=0x7f13004e;

    public static int NetTotal=0x7f13004f;

    public static int NickName=0x7f130050;

    public static int NoFilterFound=0x7f130051;

    public static int NoProductsWereFoundMatchingYourSelection=0x7f130052;

    public static int NoResultFound=0x7f130053;

    public static int NotifyWhenAvailable=0x7f130054;

    public static int Now=0x7f130055;

    public static int OOPS=0x7f130056;

    public static int OrderListEmpty=0x7f130057;

    public static int OurSurgeDeliveryFeeWillBeRemoved=0x7f130058;

    public static int OutOfStock=0x7f130059;

    public static int PASSWORD=0x7f13005a;

    public static int PHONENUMBER=0x7f13005b;

    public static int PROCEEDTOCHECKOUT=0x7f13005c;

    public static int Pay=0x7f13005d;

    public static int PersonalInformations=0x7f13005e;

    public static int PleaseChooseAnySurgeOption=0x7f13005f;

    public static int PleaseEnterAddressOne=0x7f130060;

    public static int PleaseEnterAddressTwo=0x7f130061;

    public static int PleaseEnterBlockNumber=0x7f130062;

    public static int PleaseEnterBuilding=0x7f130063;

    public static int PleaseEnterCity=0x7f130064;

    public static int PleaseEnterCoupon=0x7f130065;

    public static int PleaseEnterFlat=0x7f130066;

    public static int PleaseEnterMessage=0x7f130067;

    public static int PleaseEnterNickName=0x7f130068;

    public static int PleaseEnterRoadNumber=0x7f130069;

    public static int PleaseEnterYourPassword=0x7f13006a;

    public static int PleaseSelectCountry=0x7f13006b;

    public static int PleaseSelectPaymentMethod=0x7f13006c;

    public static int PleaseSelectZone=0x7f13006d;

    public static int ProductOutOfStock=0x7f13006e;

    public static int ProductSoldOut=0x7f13006f;

    public static int Promotions=0x7f130070;

    public static int PushNotifications=0x7f130071;

    public static int Quantity=0x7f130072;

    public static int REGISTER=0x7f130073;

    public static int RateOrder=0x7f130074;

    public static int RecentSearches=0x7f130075;

    public static int RegisterConfirmation=0x7f130076;

    public static int Relevance=0x7f130077;

    public static int RemoveWishlist=0x7f130078;

    public static int RemovingToWishlist=0x7f130079;

    public static int RequestedQuantityIsGreaterThanAvailableQuantity=0x7f13007a;

    public static int Road=0x7f13007b;

    public static int RoadDot=0x7f13007c;

    public static int RoadNumber=0x7f13007d;

    public static int SELECTCOUNTRY=0x7f13007e;

    public static int SELECTZONE=0x7f13007f;

    public static int SORT=0x7f130080;

    public static int SORTRESULTS=0x7f130081;

    public static int SavedCards=0x7f130082;

    public static int Score=0x7f130083;

    public static int Select=0x7f130084;

    public static int SelectAddress=0x7f130085;

    public static int SelectArea=0x7f130086;

    public static int SelectCountry=0x7f130087;

    public static int SelectLocation=0x7f130088;

    public static int SelectOption=0x7f130089;

    public static int SendInstructions=0x7f13008a;

    public static int SorryNoProductFound=0x7f13008b;

    public static int State=0x7f13008c;

    public static int SubscribeToBackInStockNotification=0x7f13008d;

    public static int TextCopiedToClipboard=0x7f13008e;

    public static int ThankYouForYourCoopration=0x7f13008f;

    public static int ThankYouForYourOrder=0x7f130090;

    public static int ThankYouYourRatinHasBeenSubmitted=0x7f130091;

    public static int Total=0x7f130092;

    public static int TryAddingNewAddress=0x7f130093;

    public static int VIEWALL=0x7f130094;

    public static int VIEWCART=0x7f130095;

    public static int Version=0x7f130096;

    public static int WeAreExperiencingAnExtremelyLarge=0x7f130097;

    public static int WeWillNotifyEmail=0x7f130098;

    public static int WhatAreYouLookingFor=0x7f130099;

    public static int YouMustLoginOrCreateAnAccountToReferFriend=0x7f13009a;

    public static int YouMustLoginOrCreateAnAccountToSaveItemToYourWishList=0x7f13009b;

    public static int YouNeedToAgreeToTheTerms=0x7f13009c;

    public static int YourAddressBookIsEmpty=0x7f13009d;

    public static int YourOrderWasPlacedSuccessFully=0x7f13009e;

    public static int aToz=0x7f13009f;

    public static int about=0x7f1300bb;

    public static int aboutApp=0x7f1300bc;

    public static int aboutTheProduct=0x7f1300bd;

    public static int accountDetails=0x7f1300be;

    public static int addANewLocation=0x7f1300c0;

    public static int addATripToDriver=0x7f1300c1;

    public static int addCard=0x7f1300c2;

    public static int addCouponCode=0x7f1300c3;

    public static int addEdit=0x7f1300c4;

    public static int addEditWrapping=0x7f1300c5;

    public static int addExtraInformation=0x7f1300c6;

    public static int addGiftWrapping=0x7f1300c7;

    public static int addItems=0x7f1300c8;

    public static int addNew=0x7f1300c9;

    public static int addNewCard=0x7f1300ca;

    public static int addOrSelectDeliveryAddress=0x7f1300cb;

    public static int addToBag=0x7f1300cc;

    public static int addToCart=0x7f1300cd;

    public static int add_more_and_save=0x7f1300ce;

    public static int add_more_item=0x7f1300cf;

    public static int added=0x7f1300d0;

    public static int address=0x7f1300d1;

    public static int addressList=0x7f1300d2;

    public static int addressOneC=0x7f1300d3;

    public static int addressOneLine=0x7f1300d4;

    public static int addressTitle=0x7f1300d5;

    public static int addressTwo=0x7f1300d6;

    public static int addressTwoC=0x7f1300d7;

    public static int addressTwoLine=0x7f1300d8;

    public static int all=0x7f1300d9;

    public static int amountUpToDigits=0x7f1300da;

    public static int anEmailWithYOutLoginDetailsHasBeenSent=0x7f1300db;

    public static int androidVersion=0x7f1300dd;

    public static int appInfo=0x7f1300e0;

    public static int appVersion=0x7f1300e1;

    public static int app_name=0x7f1300e2;

    public static int applyCoupon=0x7f1300e4;

    public static int areYouSureBack=0x7f1300e5;

    public static int areYouSureYouWantToAddThisItemsToYourBasket=0x7f1300e6;

    public static int areYouSureYouWantToDelete=0x7f1300e7;

    public static int area=0x7f1300e8;

    public static int available=0x7f1300e9;

    public static int bStoreIsTheLeadingStoreForAllToys=0x7f1300ea;

    public static int beTheFirstToWriteAReview=0x7f1300ec;

    public static int benefitNetwork=0x7f1300ed;

    public static int bestSellers=0x7f1300ee;

    public static int bookASlot=0x7f1300ef;

    public static int brand=0x7f1300f6;

    public static int browseProductCategories=0x7f1300f7;

    public static int browseProducts=0x7f1300f8;

    public static int byContinueYou=0x7f1300f9;

    public static int byPlacingYoutOrder=0x7f1300fa;

    public static int callUs=0x7f1300fb;

    public static int capturedDetails=0x7f130103;

    public static int cardNumber=0x7f130104;

    public static int cart=0x7f130105;

    public static int cashOrCardOnArrival=0x7f130106;

    public static int categories=0x7f130107;

    public static int change_password=0x7f130108;

    public static int change_your_mobile_number=0x7f130109;

    public static int checkBackLater=0x7f13010d;

    public static int checkYourSmsAndInsert=0x7f13010e;

    public static int checkout=0x7f13010f;

    public static int chooseOption=0x7f130110;

    public static int clear=0x7f130111;

    public static int clearAll=0x7f130112;

    public static int codeWillExpireIn=0x7f130117;

    public static int com_google_firebase_crashlytics_mapping_file_id=0x7f130118;

    public static int confirm=0x7f13012b;

    public static int confirmAndPay=0x7f13012c;

    public static int contactUs=0x7f13012e;

    public static int contactUsOnWhatsappOrCall=0x7f13012f;

    public static int continue_to_checkout=0x7f130130;

    public static int copiedText=0x7f130131;

    public static int country=0x7f130133;

    public static int couponCode=0x7f130134;

    public static int couponCodeApplied=0x7f130135;

    public static int couponCodeRemoved=0x7f130136;

    public static int creditCardDetail=0x7f130137;

    public static int creditCardNumber=0x7f130138;

    public static int currentVersion=0x7f130139;

    public static int customerCare=0x7f13013a;

    public static int cvv=0x7f13013b;

    public static int cvvSecurityCode=0x7f13013c;

    public static int default_notification_channel_id=0x7f13013f;

    public static int default_web_client_id=0x7f130140;

    public static int deleteMyProfile=0x7f130142;

    public static int deliverTheOrderToMyAddress=0x7f130143;

    public static int delivery=0x7f130144;

    public static int deliveryAddress=0x7f130145;

    public static int deliveryDate=0x7f130146;

    public static int deliveryDateAndTime=0x7f130147;

    public static int deliveryDateTime=0x7f130148;

    public static int deliveryTime=0x7f130149;

    public static int description=0x7f13014a;

    public static int details=0x7f13014b;

    public static int developedBy=0x7f13014c;

    public static int didnt_catch_that_try_speaking_again=0x7f13014d;

    public static int didnt_get_code=0x7f13014e;

    public static int done=0x7f130150;

    public static int doneSmall=0x7f130151;

    public static int dontHaveAnAccount=0x7f130152;

    public static int doorBellOrOtherUseFulInfo=0x7f130153;

    public static int driverTipRemoved=0x7f130154;

    public static int editPassword=0x7f130157;

    public static int emailNewsletter=0x7f130158;

    public static int encryption=0x7f130159;

    public static int enterAPromoCode=0x7f13015a;

    public static int enterAddressTitle=0x7f13015b;

    public static int enterExtraDirection=0x7f13015c;

    public static int enterPostalCode=0x7f13015d;

    public static int enterPromoCode=0x7f13015e;

    public static int enterPromoCodeDot=0x7f13015f;

    public static int enterReferralCode=0x7f130160;

    public static int enterTheDoorBellOrOtherInformation=0x7f130161;

    public static int enterTipAmount=0x7f130162;

    public static int enterYourAddressOne=0x7f130163;

    public static int enterYourAddressTwo=0x7f130164;

    public static int enterYourArea=0x7f130165;

    public static int enterYourConfirmPassword=0x7f130166;

    public static int enterYourEmail=0x7f130167;

    public static int enterYourEmailAddressAssociatedWithTheAccount=0x7f130168;

    public static int enterYourFirstName=0x7f130169;

    public static int enterYourFullName=0x7f13016a;

    public static int enterYourLastName=0x7f13016b;

    public static int enterYourLocation=0x7f13016c;

    public static int enterYourMobileNumber=0x7f13016d;

    public static int enterYourNewPassword=0x7f13016e;

    public static int enterYourNickName=0x7f13016f;

    public static int enterYourPassword=0x7f130170;

    public static int enter_expiry_date=0x7f130171;

    public static int enter_referral_code=0x7f130172;

    public static int enteredWrongNumber=0x7f130173;

    public static int err_card_num=0x7f130174;

    public static int err_card_num_digits=0x7f130175;

    public static int err_msg_card_cvv_num=0x7f130176;

    public static int err_msg_card_num=0x7f130177;

    public static int errorCVV=0x7f130178;

    public static int errorCVVMin=0x7f130179;

    public static int exit=0x7f13017c;

    public static int exit_dialog=0x7f13017d;

    public static int expiryDate=0x7f13017e;

    public static int expiryDateTitle=0x7f13017f;

    public static int extraInformation=0x7f130181;

    public static int extraMessageRemoved=0x7f130182;

    public static int failMessage=0x7f130185;

    public static int failed_select_location=0x7f130186;

    public static int featured=0x7f13018b;

    public static int featuredProducts=0x7f13018c;

    public static int featuresInfo=0x7f13018d;

    public static int filter=0x7f13018e;

    public static int filterResults=0x7f13018f;

    public static int fullName=0x7f130197;

    public static int gPayMerchantId=0x7f130198;

    public static int gallery=0x7f130199;

    public static int gcm_defaultSenderId=0x7f13019a;

    public static int goBack=0x7f13019e;

    public static int google_api_key=0x7f13019f;

    public static int google_app_id=0x7f1301a0;

    public static int google_crash_reporting_api_key=0x7f1301a1;

    public static int google_storage_bucket=0x7f1301a2;

    public static int gotIt=0x7f1301a3;

    public static int gotham_black=0x7f1301a4;

    public static int gotham_bold=0x7f1301a5;

    public static int gotham_book=0x7f1301a6;

    public static int gotham_medium=0x7f1301a7;

    public static int grandTotal=0x7f1301a9;

    public static int haveACouponCodeEnterItBelow=0x7f1301aa;

    public static int haveASpecialRequirement=0x7f1301ab;

    public static int hello=0x7f1301ac;

    public static int help=0x7f1301ad;

    public static int hereYouWillFindAll=0x7f1301ae;

    public static int home=0x7f1301b0;

    public static int homeProducts=0x7f1301b1;

    public static int hostBaseNew=0x7f1301b2;

    public static int houseNo=0x7f1301b3;

    public static int houseNoWithoutDot=0x7f1301b4;

    public static int house_building=0x7f1301b5;

    public static int idPassport=0x7f1301b7;

    public static int ifYouWereReferredByAFriendEnterYour=0x7f1301b8;

    public static int inOrderToCompleteSignUpPleaseAddYourPhoneNumber=0x7f1301b9;

    public static int inTheMeanTime=0x7f1301ba;

    public static int inclusiveOfVat=0x7f1301bc;

    public static int insert=0x7f1301be;

    public static int invalid_lat_long_used=0x7f1301bf;

    public static int itWillBeEasierToCompleteYourOrders=0x7f1301c0;

    public static int itemNumber=0x7f1301c1;

    public static int keepShopping=0x7f1301c3;

    public static int landmark=0x7f1301c4;

    public static int language=0x7f1301c5;

    public static int languageSwitch=0x7f1301c6;

    public static int leave=0x7f1301c7;

    public static int letsSignYouUp=0x7f1301c8;

    public static int listening=0x7f1301d4;

    public static int liveChat=0x7f1301d5;

    public static int loadMore=0x7f1301d6;

    public static int locateUs=0x7f1301d7;

    public static int log_out=0x7f1301d8;

    public static int login=0x7f1301d9;

    public static int loginOrRegister=0x7f1301da;

    public static int logout=0x7f1301db;

    public static int looksLikeYouHaventAddedAny=0x7f1301dc;

    public static int looksLikeYouHaventAddedAnyProductsToYourCart=0x7f1301dd;

    public static int mobile_verification=0x7f130242;

    public static int more=0x7f130243;

    public static int moreAboutThisProduct=0x7f130244;

    public static int myAccount=0x7f130285;

    public static int myAddresses=0x7f130286;

    public static int myBag=0x7f130287;

    public static int myFavItems=0x7f130288;

    public static int myOrdersC=0x7f130289;

    public static int myWishList=0x7f13028a;

    public static int my_information=0x7f13028b;

    public static int my_order=0x7f13028c;

    public static int needAnyHelp=0x7f130290;

    public static int newAddress=0x7f130291;

    public static int newArrivals=0x7f130292;

    public static int newPassword=0x7f130293;

    public static int newVersion=0x7f130294;

    public static int noFavouritesYet=0x7f130295;

    public static int noInternetConnection=0x7f130296;

    public static int noNotificationsYet=0x7f130297;

    public static int noProductsWereFoundMatchingYourSelection=0x7f130298;

    public static int noReviews=0x7f130299;

    public static int no_address_found=0x7f13029a;

    public static int no_internet_connection=0x7f13029b;

    public static int no_location_data_provided=0x7f13029c;

    public static int notNow=0x7f13029e;

    public static int not_support_area=0x7f1302a0;

    public static int notifications=0x7f1302a1;

    public static int offers=0x7f1302a3;

    public static int okay=0x7f1302a4;

    public static int onlinePayment=0x7f1302a6;

    public static int openSans_light=0x7f1302a7;

    public static int openSans_regular=0x7f1302a8;

    public static int openSans_semiBold=0x7f1302a9;

    public static int optionsUpdatedSuccessfully=0x7f1302aa;

    public static int or=0x7f1302ab;

    public static int orCheckoutOutThisProduct=0x7f1302ac;

    public static int orderAmount=0x7f1302ad;

    public static int orderDate=0x7f1302ae;

    public static int orderDateDot=0x7f1302af;

    public static int orderDateTime=0x7f1302b0;

    public static int orderDetails=0x7f1302b1;

    public static int orderFailed=0x7f1302b2;

    public static int orderForNow=0x7f1302b3;

    public static int orderId=0x7f1302b4;

    public static int orderMethod=0x7f1302b5;

    public static int orderNoHash=0x7f1302b6;

    public static int orderReceived=0x7f1302b7;

    public static int orderStatus=0x7f1302b8;

    public static int orderStatusDot=0x7f1302b9;

    public static int orderSummary=0x7f1302ba;

    public static int orderTitle=0x7f1302bb;

    public static int orderTotal=0x7f1302bc;

    public static int orderTotalPrice=0x7f1302bd;

    public static int orderYourFavouriteFood=0x7f1302be;

    public static int otpSubTitle=0x7f1302bf;

    public static int outOfStock=0x7f1302c0;

    public static int passwordAndConfirmPasswordNotMatch=0x7f1302c1;

    public static int passwordMustBeBetween=0x7f1302c2;

    public static int passwordSuccessUpdated=0x7f1302c3;

    public static int payGccWeb=0x7f1302c9;

    public static int payNow=0x7f1302ca;

    public static int payWith=0x7f1302cb;

    public static int paymentAmount=0x7f1302cc;

    public static int paymentMethod=0x7f1302cd;

    public static int paymentMethodC=0x7f1302ce;

    public static int pickATimeSlot=0x7f1302cf;

    public static int pickerview_ampm=0x7f1302d0;

    public static int pickerview_cancel=0x7f1302d1;

    public static int pickerview_day=0x7f1302d2;

    public static int pickerview_hours=0x7f1302d3;

    public static int pickerview_minutes=0x7f1302d4;

    public static int pickerview_month=0x7f1302d5;

    public static int pickerview_seconds=0x7f1302d6;

    public static int pickerview_submit=0x7f1302d7;

    public static int pickerview_year=0x7f1302d8;

    public static int places_api_key=0x7f1302d9;

    public static int pleaseAndConfirmPasswordMatch=0x7f1302e2;

    public static int pleaseEnterAddressArea=0x7f1302e3;

    public static int pleaseEnterAddressOne=0x7f1302e4;

    public static int pleaseEnterAddressTitle=0x7f1302e5;

    public static int pleaseEnterAddressTwo=0x7f1302e6;

    public static int pleaseEnterCity=0x7f1302e7;

    public static int pleaseEnterConfirmPassword=0x7f1302e8;

    public static int pleaseEnterDigitsNumber=0x7f1302e9;

    public static int pleaseEnterNewPassword=0x7f1302ea;

    public static int pleaseEnterRoad=0x7f1302eb;

    public static int pleaseEnterTip=0x7f1302ec;

    public static int pleaseEnterValidEmailAddress=0x7f1302ed;

    public static int pleaseEnterYourEmailAddress=0x7f1302ee;

    public static int pleaseEnterYourFirstName=0x7f1302ef;

    public static int pleaseEnterYourFullName=0x7f1302f0;

    public static int pleaseEnterYourLastName=0x7f1302f1;

    public static int pleaseEnterYourMobileNumber=0x7f1302f2;

    public static int pleaseSelectAddress=0x7f1302f3;

    public static int pleaseSelectCity=0x7f1302f4;

    public static int pleaseSelectDate=0x7f1302f5;

    public static int pleaseSelectDateOfBirth=0x7f1302f6;

    public static int pleaseSelectIdProofImage=0x7f1302f7;

    public static int pleaseSelectMethod=0x7f1302f8;

    public static int pleaseSelectRating=0x7f1302f9;

    public static int pleaseSelectRequiredOption=0x7f1302fa;

    public static int pleaseSelectShippingMethod=0x7f1302fb;

    public static int pleaseSelectTime=0x7f1302fc;

    public static int pleaseSelectTimeSlot=0x7f1302fd;

    public static int post=0x7f1302fe;

    public static int postalCode=0x7f1302ff;

    public static int powerBy=0x7f130300;

    public static int priceFromHighToLow=0x7f130301;

    public static int priceFromLowToHigh=0x7f130302;

    public static int privacyPolicy=0x7f130303;

    public static int productCode=0x7f130304;

    public static int productInformation=0x7f130305;

    public static int productSpecification=0x7f130306;

    public static int productSummary=0x7f130307;

    public static int productsList=0x7f130308;

    public static int productsTitle=0x7f130309;

    public static int profile=0x7f13030a;

    public static int profileUpdated=0x7f13030b;

    public static int project_id=0x7f13030c;

    public static int promoCode=0x7f13030d;

    public static int reOrder=0x7f13030e;

    public static int readLess=0x7f13030f;

    public static int readMore=0x7f130310;

    public static int recentlyPurchashed=0x7f130311;

    public static int referAFriend=0x7f130312;

    public static int referFriendMessage=0x7f130313;

    public static int referFriendTitleOff=0x7f130314;

    public static int referralCode=0x7f130315;

    public static int referralCodeRemoved=0x7f130316;

    public static int referral_code=0x7f130317;

    public static int referral_code_message=0x7f130318;

    public static int refferralCodeApplied=0x7f130319;

    public static int reg_otp_dialog_re_send_btn=0x7f13031a;

    public static int register=0x7f13031b;

    public static int registerNow=0x7f13031c;

    public static int relatedProducts=0x7f13031d;

    public static int remove=0x7f13031e;

    public static int removeThisAddress=0x7f13031f;

    public static int reset=0x7f130320;

    public static int retry=0x7f130321;

    public static int review=0x7f130322;

    public static int reviews=0x7f130323;

    public static int sale=0x7f130324;

    public static int save=0x7f130325;

    public static int saveAndProceed=0x7f130326;

    public static int saveAndSubmit=0x7f130327;

    public static int search=0x7f130328;

    public static int searchDot=0x7f130329;

    public static int searchShop=0x7f13032a;

    public static int securePayment=0x7f130330;

    public static int seeAll=0x7f130331;

    public static int select=0x7f130332;

    public static int selectAvailableTime=0x7f130333;

    public static int selectDeliveryDate=0x7f130334;

    public static int selectDeliveryFollowing=0x7f130335;

    public static int selectFirstCountry=0x7f130336;

    public static int selectFromGallery=0x7f130337;

    public static int selectTheOrderForLater=0x7f130338;

    public static int sendOtp=0x7f13033b;

    public static int service_not_available=0x7f13033c;

    public static int settings=0x7f13033d;

    public static int share=0x7f13033e;

    public static int share_app=0x7f13033f;

    public static int shopByAge=0x7f130340;

    public static int shopByBrand=0x7f130341;

    public static int shopByCategories=0x7f130342;

    public static int singUp=0x7f130345;

    public static int skip=0x7f130346;

    public static int smsWhatsapp=0x7f130347;

    public static int somethingWentWrongPleaseTryAgain=0x7f130348;

    public static int sorryWeAreNotCurrently=0x7f130349;

    public static int sorting=0x7f13034a;

    public static int subTotal=0x7f13034c;

    public static int submit=0x7f13034d;

    public static int submitFeedback=0x7f13034e;

    public static int switchLanguage=0x7f13034f;

    public static int takeAPhoto=0x7f130353;

    public static int tap_to_speak=0x7f130354;

    public static int tellUsWhereWeCanImprove=0x7f130355;

    public static int terms=0x7f130357;

    public static int termsAndCondition=0x7f130358;

    public static int termsCondition=0x7f130359;

    public static int theAppRequireYouToAge=0x7f13035a;

    public static int thereAreNoAvailableTimeSlots=0x7f13035b;

    public static int tier_discount=0x7f13035c;

    public static int tipWillGoToTheDriver=0x7f13035d;

    public static int toContactUsAboutYourOrder=0x7f13035e;

    public static int totalAmount=0x7f13035f;

    public static int totalAmountC=0x7f130360;

    public static int totalToPay=0x7f130361;

    public static int trackOrder=0x7f130362;

    public static int transactionSummary=0x7f130363;

    public static int tripToDriver=0x7f130364;

    public static int tryAgain=0x7f130365;

    public static int typeHere=0x7f130366;

    public static int update=0x7f13036f;

    public static int upgrade=0x7f130370;

    public static int upgradeMsg=0x7f130371;

    public static int upgradeYourApp=0x7f130372;

    public static int uploadAPhoto=0x7f130373;

    public static int uploadFrontBackImage=0x7f130374;

    public static int verified=0x7f130375;

    public static int verify=0x7f130376;

    public static int video=0x7f130377;

    public static int viewAll=0x7f130378;

    public static int viewMore=0x7f130379;

    public static int viewOrder=0x7f13037a;

    public static int visaMaterCardMada=0x7f13037b;

    public static int warningEmail=0x7f13037d;

    public static int weAreWaiting=0x7f13037e;

    public static int weRePerformingSomeMaintenanceAtTheMoment=0x7f13037f;

    public static int weWillNotifyYouWhenSomethingNew=0x7f130380;

    public static int we_have_sent_you_an_access_code_to_7690_via_sms=0x7f130381;

    public static int we_ll_be_back_soon=0x7f130382;

    public static int welcomeBack=0x7f130383;

    public static int welcomeEnjoyYourShopping=0x7f130384;

    public static int welcomeTobStore=0x7f130385;

    public static int what_are_you_looking_for=0x7f130386;

    public static int wouldYouLikeToWrap=0x7f130387;

    public static int wrappingOptions=0x7f130388;

    public static int writeAReview=0x7f130389;

    public static int writeMoreInformationAboutYourOrder=0x7f13038a;

    public static int writeYourReview=0x7f13038b;

    public static int yes=0x7f13038c;

    public static int youDontHaveAnySavedCardYetSave=0x7f13038d;

    public static int youHaveNotPlacedOrder=0x7f13038e;

    public static int youMayAlsoLike=0x7f13038f;

    public static int youSeemsToBeOffline=0x7f130390;

    public static int youWillBeRedirectedToYourOtpBank=0x7f130391;

    public static int yourAddresses=0x7f130392;

    public static int yourCartIsEmpty=0x7f130393;

    public static int yourDetails=0x7f130394;

    public static int yourFavourites=0x7f130395;

    public static int yourFavouritesListIsEmptyStartAddingYourFavoriteItems=0x7f130396;

    public static int yourIdToConfirmYourIdentity=0x7f130397;

    public static int yourItems=0x7f130398;

    public static int yourOrderIsConfirmed=0x7f130399;

    public static int yourOrderNumberIs=0x7f13039a;

    public static int yourOrderWasPlaced=0x7f13039b;

    public static int yourOrderWillArriveBefore=0x7f13039c;

    public static int yourOrderWillArriveOn=0x7f13039d;

    public static int yourPassword=0x7f13039e;

    public static int yourUniqueCode=0x7f13039f;

    public static int zToa=0x7f1303a0;

    private string() {}
  }

  public static final class style {
    public static int AppTheme=0x7f140017;

    public static int DialogTheme=0x7f140130;

    public static int GreenProgress=0x7f140132;

    public static int MyDatePickerDialogTheme=0x7f140162;

    public static int TextAppearance=0x7f1401c7;

    public static int WhiteProgress=0x7f140326;

    public static int default_appearance=0x7f1404a7;

    public static int error_appearance=0x7f1404a8;

    private style() {}
  }

  public static final class styleable {
    public static int CustomControl_fontFamily=0;

    public static int HorizontalCalendarView_colorBottomText=0;

    public static int HorizontalCalendarView_colorBottomTextSelected=1;

    public static int HorizontalCalendarView_colorMiddleText=2;

    public static int HorizontalCalendarView_colorMiddleTextSelected=3;

    public static int HorizontalCalendarView_colorTopText=4;

    public static int HorizontalCalendarView_colorTopTextSelected=5;

    public static int HorizontalCalendarView_selectedDateBackground=6;

    public static int HorizontalCalendarView_selectorColor=7;

    public static int HorizontalCalendarView_sizeBottomText=8;

    public static int HorizontalCalendarView_sizeMiddleText=9;

    public static int HorizontalCalendarView_sizeTopText=10;

    public static int HorizontalCalendarView_textColorNormal=11;

    public static int HorizontalCalendarView_textColorSelected=12;

    public static int wheelview_dividerColor=0;

    public static int wheelview_gravity=1;

    public static int wheelview_textColorCenter=2;

    public static int wheelview_textColorOut=3;

    public static int wheelview_textSize=4;

    public static int[] CustomControl={
      0x7f040272
    };

    public static int[] HorizontalCalendarView={
      0x7f040147, 0x7f040148, 0x7f040150, 0x7f040151, 0x7f040186,
      0x7f040187, 0x7f040521, 0x7f04052b, 0x7f040574, 0x7f040575,
      0x7f040577, 0x7f04060f, 0x7f040612
    };

    public static int[] wheelview={
      0x7f0401e4, 0x7f040287, 0x7f04060e, 0x7f040610, 0x7f040622
    };

    private styleable() {}
  }

  public static final class xml {
    public static int data_extraction_rules=0x7f170000;

    public static int locales_config=0x7f170002;

    public static int provider_path=0x7f170003;

    private xml() {}
  }
}
