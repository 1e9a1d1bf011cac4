package com.garrerio.android.adventures4x4;
import android.graphics.Typeface;

import com.badlogic.gdx.math.Vector2;

import org.andengine.b.a.a.a;
import org.andengine.c.g.b_2;

public final class LevelScene extends BaseScene implements org.andengine.c.d.c {
    public a scene;
    b_2 bestTimeLabel;
    b_2 bronzeLabel;
    b_2 bronzeStar;
    b_2 speedLabel;
    org.andengine.c.f.e targetBronze;
    org.andengine.c.f.e targetSilver;

    org.andengine.c.f.e innerTop;
    org.andengine.c.f.e innerRight;
    org.andengine.c.f.e innerTopFrame;
    org.andengine.c.f.e innerBottom;
    org.andengine.c.c.b innerBox;
    org.andengine.c.c.b plaqueBox;
    org.andengine.c.f.e boostButton;
    org.andengine.c.f.e bronzeAward;
    org.andengine.c.f.e silverAward;
    org.andengine.c.f.e goldAward;
    org.andengine.c.f.e hornButton;
    org.andengine.c.f.e resumeButton;
    org.andengine.c.f.e pauseQuitButton;
    org.andengine.c.f.e uploadButton;
    org.andengine.c.f.e pauseRestartButton;
    org.andengine.c.f.e pauseContinueButton;
    org.andengine.c.f.e carSprite;
    org.andengine.c.f.e hudBar;
    org.andengine.c.f.e speedBar;
    org.andengine.c.f.e healthUnderlay;
    org.andengine.c.f.e gearSprite;
    org.andengine.c.f.e[] crateSprites;
    org.andengine.c.f.e healthDrivetrain;
    Vector2 cameraCenter;
    float minPosition;
    float maxPosition;
    float lowerRate;

    public Vector2 topLeft;
    public Vector2 bottomLeft;
    public Vector2 topRight;
    public Vector2 bottomRight;
    public Vector2 screenCenter;
    public Vector2 viewportSize;
    private org.andengine.opengl.a.a_2 font;

    org.andengine.c.f.e plaqueLeft;
    org.andengine.c.f.e backgroundSprite;
    org.andengine.c.f.e foregroundSprite;
    org.andengine.c.f.e plaqueRight;
    public b_2 bodyText;
    float lowerThreshold;
    float speedMinYOffset;
    float speedStep;
    public b_2 buttonUp;
    public b_2 buttonDown;
    public b_2 buttonLeft;
    org.andengine.c.f.e targetGold;
    b_2 checkpointText;
    org.andengine.c.f.e checkpointFlag;
    float baseY;
    float carY;
    float cargoDistance;
    private org.andengine.c.f.e hudIcon1;
    private org.andengine.c.f.e hudIcon2;
    private org.andengine.c.f.e hudIcon3;
    private org.andengine.c.f.e finishSprite0;
    private org.andengine.c.f.e finishSprite1;
    private org.andengine.c.f.e finishSprite2;

    private org.andengine.c.f.e countdownThree;
    private org.andengine.c.f.e countdownTwo;
    private org.andengine.c.f.e countdownOne;
    private org.andengine.c.f.e countdownGo;
    float speedScaleB;

    @Override
    public final void createScene() {
        entityRegistry = new org.andengine.c.d.a.a((byte) 0);
        this.scene = new a();
        this.scene.S();
        this.scene.T();
        S();
        T();
        Object spriteDefault = org.andengine.c.f.e.f;
        plaqueLeft = new org.andengine.c.f.e(0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_left.png"), activity.v());
        plaqueRight = new org.andengine.c.f.e(((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").b() - ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_right.png").b(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_right.png"), activity.v());
        backgroundSprite = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png"), activity.v());
        foregroundSprite = new org.andengine.c.f.e(0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c() + ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_left.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_bottom.png"), activity.v());
        Object rectangleDefault = org.andengine.c.c.b.b;
        // The plaque box starts at screenCenter.x minus half of plaque_top's b(). With a centre of
        // 640 and b() = 400 that is 440. Its last argument is the sum of the c() of plaque_bottom,
        // plaque_top and plaque_left.
        float b = screenCenter.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").b() / 2.0f);
        float f = topLeft.y;
        float a = (((Adventures4x4Activity) activity).scale * 24.0f) + f;
        float b2 = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").b();
        float c = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_bottom.png").c() + (((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c() + ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_left.png").c());
        org.andengine.c.c.b plaque = new org.andengine.c.c.b(b, a, b2, c, activity.v());
        plaqueBox = plaque;
        plaque.a(0.933333f, 0.745098f, 0.4941176f);
        plaqueBox.b(plaqueLeft);
        plaqueBox.b(plaqueRight);
        plaqueBox.b(backgroundSprite);
        plaqueBox.b(foregroundSprite);
        plaqueBox.c(false);
        this.scene.b((org.andengine.c.c_2) plaqueBox);
        innerTop = new org.andengine.c.f.e(0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_left.png"), activity.v());
        // Passes the span bottomLeft.y - topLeft.y less 48 * scale and two hudMargin. With a span
        // of 720, scale 1 and hudMargin 10 this gives 720 - 48 - 20 = 652. The 48 is twice the 24
        // * scale used as the box's offset from topLeft.y.
        innerTop.h((((bottomLeft.y - topLeft.y) - (((Adventures4x4Activity) activity).scale * 48.0f)) - (hudMargin * 2.0f)));
        innerRight = new org.andengine.c.f.e(((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").b() - ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_right.png").b(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_right.png"), activity.v());
        // Hands innerRight the e_4 that innerTop ends up with, so both side pieces follow the same
        // value.
        innerRight.h(innerTop.e_4);
        innerTopFrame = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png"), activity.v());
        // Sits at innerTop.e_4 plus plaque_top's c(), so it follows the stretched side piece
        // rather than the fixed plaque_left.
        innerBottom = new org.andengine.c.f.e(0.0f, innerTop.e_4 + ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_bottom.png"), activity.v());
        float b3 = screenCenter.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").b() / 2.0f);
        float f2 = topLeft.y;
        float a2 = b3;
        float f3 = (((Adventures4x4Activity) activity).scale * 24.0f) + f2;
        float b4 = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("plaque_top.png").b();
        // The inner box's last argument is innerTop.e_4 + innerTopFrame.e_4 + innerBottom.e_4, so
        // all three sprites must exist before this.
        float f4 = innerTop.e_4;
        float f5 = innerTopFrame.e_4;
        float f6 = f5 + f4;
        float f7 = innerBottom.e_4;
        float f8 = b4;
        float f9 = f6 + f7;
        float f10 = f3;
        org.andengine.c.c.b inner = new org.andengine.c.c.b(a2, f10, f8, f9, activity.v());
        innerBox = inner;
        inner.a(0.933333f, 0.745098f, 0.4941176f);
        innerBox.b(innerTop);
        innerBox.b(innerRight);
        innerBox.b(innerTopFrame);
        innerBox.b(innerBottom);
        innerBox.c(false);
        this.scene.b((org.andengine.c.c_2) innerBox);
        // The row of pause buttons is spread around screenCenter.x. Quit sits at the centre minus
        // 2 * b(), restart at minus b() / 2, and resume at plus b(). With a centre of 640 and b()
        // = 100 that gives 440, 590 and 740.
        pauseQuitButton = new PauseQuitButton(this, screenCenter.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_quit.png").b() * 2.0f), screenCenter.y - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_quit.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_quit.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) pauseQuitButton);
        // Uses the same formula as the quit button with its own texture, so the two overlap when
        // their b() values match.
        uploadButton = new UploadButton(this, screenCenter.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_upload.png").b() * 2.0f), screenCenter.y - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_upload.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_upload.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) uploadButton);
        pauseRestartButton = new PauseRestartButton(this, screenCenter.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_restart.png").b() / 2.0f), screenCenter.y - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_restart.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_restart.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) pauseRestartButton);
        // Must stay after plaqueBox, plaqueRight and pauseQuitButton are built, since its first
        // argument reads plaqueBox.y() + plaqueRight.y() minus pauseQuitButton.d_4 and a further
        // 16 * scale.
        pauseContinueButton = new PauseContinueButton(this, (plaqueBox.y() + plaqueRight.y()) - pauseQuitButton.d_4 - (((Adventures4x4Activity) activity).scale * 16.0f), (plaqueBox.e_4 + plaqueBox.z()) - ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_continue.png").c(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_continue.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) pauseContinueButton);
        resumeButton = new ResumeButton2(this, screenCenter.x + ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_continue.png").b(), screenCenter.y - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_continue.png").c() / 2.0f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause_continue.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) resumeButton);
        countdownThree = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("startcount_3.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownTwo = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("startcount_2.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownOne = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("startcount_1.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownGo = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("startcount_go.png"), activity.v(), org.andengine.opengl.b.d.a());
        countdownThree.h(-1);
        countdownTwo.h(-1);
        countdownOne.h(-1);
        countdownGo.h(-1);
        countdownThree.b(this.screenWidth / 2 - (countdownThree.d_4 / 2.0f), this.screenHeight / 3 - (countdownThree.e_4 / 2.0f));
        countdownTwo.b(this.screenWidth / 2 - (countdownTwo.d_4 / 2.0f), this.screenHeight / 3 - (countdownTwo.e_4 / 2.0f));
        countdownOne.b(this.screenWidth / 2 - (countdownOne.d_4 / 2.0f), this.screenHeight / 3 - (countdownOne.e_4 / 2.0f));
        countdownGo.b(this.screenWidth / 2 - (countdownGo.d_4 / 2.0f), this.screenHeight / 3 - (countdownGo.e_4 / 2.0f));
        countdownThree.c(false);
        countdownTwo.c(false);
        countdownOne.c(false);
        countdownGo.c(false);
        this.scene.b((org.andengine.c.c_2) countdownThree);
        this.scene.b((org.andengine.c.c_2) countdownTwo);
        this.scene.b((org.andengine.c.c_2) countdownOne);
        this.scene.b((org.andengine.c.c_2) countdownGo);
        this.scene.b((org.andengine.c.c_2) hudIcon1);
        this.scene.b((org.andengine.c.c_2) hudIcon2);
        this.scene.b((org.andengine.c.c_2) hudIcon3);
        this.scene.b((org.andengine.c.c_2) finishSprite0);
        this.scene.b((org.andengine.c.c_2) finishSprite1);
        this.scene.b((org.andengine.c.c_2) finishSprite2);
        float b5 = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("bronze_award.png").b();
        float c2 = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("bronze_award.png").c();
        float b6 = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("challenge_trophy.png").b();
        float c3 = ((Adventures4x4Activity) activity).assetsLoader.loadTexture("challenge_trophy.png").c();
        // Placed from plaqueRight, pauseRestartButton and foregroundSprite, so those must be
        // created first. The award sprites and boostButton below are in turn placed from this one.
        hornButton = new org.andengine.c.f.e((plaqueRight.y() - (pauseRestartButton.d_4 * 1.5f)) - ((Adventures4x4Activity) activity).assetsLoader.loadTexture("trailrank_text.png").b(), (foregroundSprite.z() - ((Adventures4x4Activity) activity).assetsLoader.loadTexture("trailrank_text.png").c()) - (((Adventures4x4Activity) activity).scale * 24.0f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("trailrank_text.png"), activity.v());
        bronzeAward = new org.andengine.c.f.e((hornButton.y() + (hornButton.d_4 / 2.0f)) - (b5 / 2.0f), hornButton.z() - c2 - hornButton.e_4, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("bronze_award.png"), activity.v());
        // Silver and gold copy bronze's y() and z(), so the three award sprites share one spot.
        silverAward = new org.andengine.c.f.e(bronzeAward.y(), bronzeAward.z(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("silver_award.png"), activity.v());
        goldAward = new org.andengine.c.f.e(bronzeAward.y(), bronzeAward.z(), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("gold_award.png"), activity.v());
        // Centres boostButton on hornButton's midpoint: hornButton.y() + d_4 / 2 - b6 / 2. With
        // y() = 300, d_4 = 120 and b6 = 80 it gets 320.
        float b7 = (hornButton.y() + (hornButton.d_4 / 2.0f)) - (b6 / 2.0f);
        float z = hornButton.e_4 + (hornButton.z() - c3);
        boostButton = new org.andengine.c.f.e(b7, z, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("challenge_trophy.png"), activity.v());
        plaqueBox.b(bronzeAward);
        plaqueBox.b(silverAward);
        plaqueBox.b(goldAward);
        plaqueBox.b(hornButton);
        plaqueBox.b(boostButton);
        healthUnderlay = new HealthUnderlaySprite(this, bottomRight.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_underlay.png").b() * 1.1f), (bottomRight.y - ((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_underlay.png").c()) - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_underlay.png").b() * 0.1f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_underlay.png"), activity.v());
        this.scene.b((org.andengine.c.c_2) healthUnderlay);
        healthDrivetrain = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_drivetrain.png"), activity.v());
        gearSprite = new org.andengine.c.f.e(0.0f, 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_engine.png"), activity.v());
        // One sprite per axle. An axleCount of zero leaves the array empty and adds nothing to the
        // underlay.
        crateSprites = new org.andengine.c.f.e[Adventures4x4Activity.axleCount];
        for (int i = 0; i < Adventures4x4Activity.axleCount; i++) {
            // Every sprite gets the same offset, 0.05607 of the underlay's e_4, so all of them
            // start stacked at one point.
            crateSprites[i] = new org.andengine.c.f.e(0.0f, 0.05607f * this.healthUnderlay.e_4, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("health_axle.png"), activity.v());
            this.healthUnderlay.b(crateSprites[i]);
        }
        // The offsets are fractions of the underlay's d_4 and e_4, so they keep their place when
        // the underlay's size changes. A d_4 of 200 puts the gear's first coordinate at 146.32.
        this.gearSprite.b(this.healthUnderlay.d_4 * 0.7316f, this.healthUnderlay.e_4 * 0.2336f);
        this.healthDrivetrain.b(this.healthUnderlay.d_4 * 0.1687f, this.healthUnderlay.e_4 * 0.4019f);
        this.healthUnderlay.b(this.healthDrivetrain);
        this.healthUnderlay.b(this.gearSprite);
        // Both offsets come from b(). With b() = 80 the button sits at topRight.x - 96 and
        // topRight.y + 16, leaving a gap of 0.2 * b() between it and the corner.
        org.andengine.c.f.e pauseButton = new PauseButton(this, topRight.x - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause.png").b() * 1.2f), topRight.y + (((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause.png").b() * 0.2f), ((Adventures4x4Activity) activity).assetsLoader.loadTexture("button_pause.png"), activity.v(), org.andengine.opengl.b.d.a());
        hudBar = pauseButton;
        // Shifted by throttleOffset only when shiftSpeedBar is set, otherwise it starts at 0.
        this.speedBar = new SpeedBarSprite(this, ((Adventures4x4Activity) activity).shiftSpeedBar ? throttleOffset : 0.0f, topLeft.y - 2.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("speed_bar.png"), activity.v(), org.andengine.opengl.b.d.a());
        speedBar.G();
        // The second factor is viewportSize.y / (e_4 - 2). For 720 and an e_4 of 502 that is 1.44.
        // An e_4 of exactly 2 gives infinity.
        speedBar.d(1.0f, viewportSize.y / (speedBar.e_4 - 2.0f));
        this.cameraCenter = new Vector2();
        this.cameraCenter.x = speedBar.d_4 - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("speed_bar_knob.png").b() * 0.85f);
        this.cameraCenter.y = ((speedBar.j() * 0.7458f) + speedBar.z()) - ((((Adventures4x4Activity) activity).assetsLoader.loadTexture("speed_bar_knob.png").c() * 0.85f) / 2.0f);
        this.carSprite = new org.andengine.c.f.e(this.cameraCenter.x, this.cameraCenter.y, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("speed_bar_knob.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.baseY = carSprite.z();
        this.carY = carSprite.y();
        this.cargoDistance = (carSprite.e_4 * 0.85f) / 2.0f;
        // With viewportSize.y = 720 this gives 10 / 720, about 0.0139.
        this.speedStep = 10.0f / viewportSize.y;
        this.lowerThreshold = this.baseY;
        // speedMinYOffset works out to baseY + 0.85 * carSprite.e_4, since cargoDistance is half
        // of that product. With e_4 = 40 that is baseY + 34.
        this.speedMinYOffset = this.baseY + (this.cargoDistance * 2.0f);
        // Ends of the knob's travel along the speed bar and the factors that map an offset to them
        this.maxPosition = speedBar.z() + (speedBar.j() * 0.0642f);
        this.minPosition = speedBar.z() + (speedBar.j() * 0.938f);
        // Both factors divide by a span that can be zero. Float division then yields infinity or
        // NaN and no exception, so maxPosition must differ from lowerThreshold and minPosition
        // from speedMinYOffset.
        this.lowerRate = -7.111702f / (this.maxPosition - this.lowerThreshold);
        this.speedScaleB = 2.8f / (this.minPosition - this.speedMinYOffset);
        this.scene.b((org.andengine.c.c_2) speedBar);
        this.scene.b((org.andengine.c.c_2) carSprite);
        this.scene.b((org.andengine.c.c_2) hudBar);
        // Assigned before the font and labels below are created, so speedLabel and the other texts
        // are still null at this point.
        currentLevel = this;
        this.font = org.andengine.opengl.a.b.a(activity.x(), activity.w(), Typeface.create(Typeface.DEFAULT, 0), ((Adventures4x4Activity) activity).scale * 48.0f);
        this.font.b();
        Object textDefault = b_2.b;
        // Offset by twice carSprite's d_4 from the knob, and by 48 * scale + hudMargin, the same
        // 48 * scale used for the font size.
        b_2 label = new b_2(carSprite.y() + carSprite.d_4 * 2.0f, ((Adventures4x4Activity) activity).scale * 48.0f + hudMargin, this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.speedLabel = label;
        label.a("--:--");
        this.scene.b((org.andengine.c.c_2) this.speedLabel);
        // One row down at 1.3 times speedLabel's e_4. bestTimeLabel and bronzeStar copy this
        // label's y() and z(), so the three overlap. checkpointText uses 2.6, one row further.
        b_2 label2 = new b_2(0.0f, this.speedLabel.e_4 * 1.3f, this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.bronzeLabel = label2;
        label2.a("--:--");
        this.speedLabel.b(this.bronzeLabel);
        b_2 label3 = new b_2(this.bronzeLabel.y(), this.bronzeLabel.z(), this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.bestTimeLabel = label3;
        label3.a("--:--");
        this.speedLabel.b(this.bestTimeLabel);
        b_2 label4 = new b_2(this.bronzeLabel.y(), this.bronzeLabel.z(), this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.bronzeStar = label4;
        label4.a("--:--");
        this.speedLabel.b(this.bronzeStar);
        this.targetGold = new org.andengine.c.f.e(0.0f - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("targettime_gold.png").b() * 1.5f), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("targettime_gold.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.targetSilver = new org.andengine.c.f.e(this.targetGold.y(), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("targettime_silver.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.targetBronze = new org.andengine.c.f.e(this.targetGold.y(), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("targettime_bronze.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.bronzeLabel.b(this.targetGold);
        this.bestTimeLabel.b(this.targetSilver);
        this.bronzeStar.b(this.targetBronze);
        this.checkpointText = new b_2(0.0f, this.speedLabel.e_4 * 2.6f, this.font, "-:0123456789 ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        // The placeholder uses only characters found in the set passed to the constructor.
        this.checkpointText.a("   ");
        this.speedLabel.b(this.checkpointText);
        // Offset by targettime_gold's b(), not checkpoint_flag's, so the flag lines up in the same
        // column as the three target icons.
        this.checkpointFlag = new org.andengine.c.f.e(0.0f - (((Adventures4x4Activity) activity).assetsLoader.loadTexture("targettime_gold.png").b() * 1.5f), 0.0f, ((Adventures4x4Activity) activity).assetsLoader.loadTexture("checkpoint_flag.png"), activity.v(), org.andengine.opengl.b.d.a());
        this.checkpointText.b(this.checkpointFlag);
        this.checkpointText.c(false);
        // Four texts form two rows in the plaque. The left column starts at hudIcon1.d_4 and the
        // right at half of plaqueBox.d_4. The second row is placed from buttonLeft's e_4, so
        // buttonLeft must come first.
        this.buttonLeft = new b_2(this.hudIcon1.d_4, this.backgroundSprite.e_4, this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.plaqueBox.b(this.buttonLeft);
        // The only one of the four set to RIGHT alignment. The others use LEFT.
        this.bodyText = new b_2(this.plaqueBox.d_4 / 2.0f, this.buttonLeft.z(), this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.RIGHT), activity.v());
        this.plaqueBox.b(this.bodyText);
        this.buttonUp = new b_2(this.hudIcon1.d_4, this.buttonLeft.e_4, this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.plaqueBox.b(this.buttonUp);
        this.buttonDown = new b_2(this.plaqueBox.d_4 / 2.0f, this.buttonUp.z(), this.font, "\n\n\n\n                                                                                                                                                                                                        ", new org.andengine.c.g.c(org.andengine.f.a_2.LEFT), activity.v());
        this.plaqueBox.b(this.buttonDown);
        this.scene.L();
    }
}
