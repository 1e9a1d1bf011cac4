#!/usr/bin/env python3
"""Writes the game's placeholder art, fonts and sounds under src/main/assets (run from the project root).

Every image is one plain solid shape in a colour that tells it apart; a button carries its word in
a tiny built-in bitmap font. Fonts are copies of a font this machine has (Debian's fonts-dejavu-core).
Sounds are silent clips: the engine's sound factory only needs the file to exist. Python 3 stdlib only.
"""
import os
import shutil
import struct
import zlib

OUT = os.path.join("src", "main", "assets")

# Colours by meaning
BUTTON = (40, 90, 200)      # a control that acts when tapped
BACK = (120, 120, 130)      # return / cancel
GO = (40, 150, 60)          # confirm, in use, go
LOCK = (70, 70, 70)         # locked, unavailable
GIFT = (140, 60, 160)       # opened by a gift (companion game, rating, like)
WARN = (220, 60, 40)        # warning, damage
GOLD, SILVER, BRONZE, TROPHY = (230, 190, 40), (190, 190, 205), (180, 110, 50), (250, 140, 0)
PANEL = (50, 70, 90)        # frames and plaques
TILE = (200, 170, 110)      # a level tile
HUD = (30, 30, 30)

# 5x7 glyphs, one int (5 bits) per row
FONT = {
    "A": (14, 17, 17, 31, 17, 17, 17), "B": (30, 17, 17, 30, 17, 17, 30), "C": (14, 17, 16, 16, 16, 17, 14),
    "D": (30, 17, 17, 17, 17, 17, 30), "E": (31, 16, 16, 30, 16, 16, 31), "F": (31, 16, 16, 30, 16, 16, 16),
    "G": (14, 17, 16, 23, 17, 17, 15), "H": (17, 17, 17, 31, 17, 17, 17), "I": (14, 4, 4, 4, 4, 4, 14),
    "J": (7, 2, 2, 2, 2, 18, 12), "K": (17, 18, 20, 24, 20, 18, 17), "L": (16, 16, 16, 16, 16, 16, 31),
    "M": (17, 27, 21, 21, 17, 17, 17), "N": (17, 17, 25, 21, 19, 17, 17), "O": (14, 17, 17, 17, 17, 17, 14),
    "P": (30, 17, 17, 30, 16, 16, 16), "Q": (14, 17, 17, 17, 21, 18, 13), "R": (30, 17, 17, 30, 20, 18, 17),
    "S": (15, 16, 16, 14, 1, 1, 30), "T": (31, 4, 4, 4, 4, 4, 4), "U": (17, 17, 17, 17, 17, 17, 14),
    "V": (17, 17, 17, 17, 17, 10, 4), "W": (17, 17, 17, 21, 21, 21, 10), "X": (17, 17, 10, 4, 10, 17, 17),
    "Y": (17, 17, 10, 4, 4, 4, 4), "Z": (31, 1, 2, 4, 8, 16, 31),
    "0": (14, 17, 19, 21, 25, 17, 14), "1": (4, 12, 4, 4, 4, 4, 14), "2": (14, 17, 1, 2, 4, 8, 31),
    "3": (31, 2, 4, 2, 1, 17, 14), "4": (2, 6, 10, 18, 31, 2, 2), "5": (31, 16, 30, 1, 1, 17, 14),
    "6": (6, 8, 16, 30, 17, 17, 14), "7": (31, 1, 2, 4, 8, 8, 8), "8": (14, 17, 17, 14, 17, 17, 14),
    "9": (14, 17, 17, 15, 1, 2, 12), "!": (4, 4, 4, 4, 4, 0, 4), "?": (14, 17, 1, 2, 4, 0, 4),
    "<": (2, 4, 8, 16, 8, 4, 2), ">": (8, 4, 2, 1, 2, 4, 8), "-": (0, 0, 0, 31, 0, 0, 0),
    "/": (1, 2, 2, 4, 8, 8, 16), " ": (0,) * 7,
}


def png(path, w, h, colour, shape="rect", word=None, alpha=255):
    """One solid shape (rect fills the image, circle is inscribed, bar is the lower third) with an optional word."""
    px = [[(0, 0, 0, 0)] * w for _ in range(h)]
    fill = colour + (alpha,)
    for y in range(h):
        for x in range(w):
            if shape == "rect" or (shape == "bar" and y >= h * 2 // 3) or (
                    shape == "circle" and ((x + .5 - w / 2) / (w / 2)) ** 2 + ((y + .5 - h / 2) / (h / 2)) ** 2 <= 1):
                px[y][x] = fill
    if word:
        ink = (0, 0, 0, 255) if sum(colour) > 450 else (255, 255, 255, 255)
        lines = word.split("|")
        cols = max(len(l) for l in lines) * 6 - 1
        rows = len(lines) * 8 - 1
        scale = max(1, min(int(w * .85 // cols), int(h * .7 // rows)))
        top = (h - rows * scale) // 2
        for n, line in enumerate(lines):
            left = (w - (len(line) * 6 - 1) * scale) // 2
            for i, ch in enumerate(line.upper()):
                for r, bits in enumerate(FONT[ch]):
                    for c in range(5):
                        if bits >> (4 - c) & 1:
                            for dy in range(scale):
                                for dx in range(scale):
                                    x, y = left + (i * 6 + c) * scale + dx, top + (n * 8 + r) * scale + dy
                                    if 0 <= x < w and 0 <= y < h:
                                        px[y][x] = ink
    raw = b"".join(b"\0" + bytes(v for p in row for v in p) for row in px)

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    data = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0)) + \
        chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b"")
    write(path, data)


def wav(path):
    """A silent 8-bit mono clip of 0.01 s."""
    samples = b"\x80" * 80
    write(path, b"RIFF" + struct.pack("<I", 36 + len(samples)) + b"WAVEfmt " +
          struct.pack("<IHHIIHH", 16, 1, 1, 8000, 8000, 1, 8) + b"data" + struct.pack("<I", len(samples)) + samples)


def write(path, data):
    full = os.path.join(OUT, path)
    os.makedirs(os.path.dirname(full), exist_ok=True)
    with open(full, "wb") as f:
        f.write(data)


UI = "gfx/800/assets_0/"               # the activity's assetsLoader (menus, level select, HUD, shop)
PROPS = "gfx/game/props/props/"        # propsAssets: level props and finish art (props_800 in low-res mode)
VEHICLES = "gfx/game/vehicles/vmap_0/" # propsAssets: vehicles and wheels
PUPPET = "gfx/game/puppet/puppet/"     # propsAssets: the driver
ANIM = "gfx/game/anim/"                # propsAssets: animations (.def.xml beside their image)

IMAGES = [
    # loading screen, bottom tabs, main menu and options screen (their labels are drawn beside them)
    ("gfx/loading.png", 300, 100, PANEL, "rect", None),
    (UI + "basetab_off.png", 160, 60, (120, 110, 90), "rect", None),
    (UI + "badge_new.png", 48, 24, WARN, "rect", "NEW"),
    (UI + "menu_play.png", 120, 120, GO, "rect", None),
    (UI + "menu_garage.png", 120, 120, (230, 130, 30), "rect", None),
    (UI + "menu_options.png", 120, 120, BUTTON, "rect", None),
    (UI + "menu_profiles.png", 120, 120, GIFT, "rect", None),
    (UI + "menu_full_version.png", 240, 60, GOLD, "rect", None),
    (UI + "button_options.png", 120, 120, BUTTON, "rect", None),
    (UI + "button_statistics.png", 120, 120, (40, 150, 150), "rect", None),
    (UI + "button_bonus.png", 120, 120, GIFT, "rect", None),
    # level select
    (UI + "level_return.png", 120, 60, BACK, "rect", "BACK"),
    (UI + "level_sync.png", 120, 60, BUTTON, "rect", "SYNC"),
    (UI + "slide_for_more.png", 300, 40, PANEL, "rect", "SLIDE FOR MORE"),
    (UI + "basetab_on.png", 160, 60, (250, 220, 120), "rect", None),
    (UI + "level_select_base.png", 80, 80, TILE, "rect", None),
    (UI + "custom_web_link.png", 80, 80, BUTTON, "rect", "HELP"),
    (UI + "level_select_bronze.png", 20, 20, BRONZE, "circle", None),
    (UI + "level_select_silver.png", 20, 20, SILVER, "circle", None),
    (UI + "level_select_gold.png", 20, 20, GOLD, "circle", None),
    (UI + "level_select_trophy.png", 20, 20, TROPHY, "circle", None),
    (UI + "gametype_time.png", 24, 24, (60, 160, 60), "rect", "T"),
    (UI + "gametype_trailer.png", 24, 24, (230, 130, 30), "rect", "R"),
    (UI + "gametype_cargo.png", 24, 24, (130, 80, 40), "rect", "C"),
    (UI + "gametype_tow.png", 24, 24, (40, 150, 150), "rect", "W"),
    (UI + "padlock_front.png", 48, 48, LOCK, "rect", "LOCK"),
    (UI + "giftlock_sid.png", 48, 48, GIFT, "rect", "SID"),
    (UI + "giftlock_rating.png", 48, 48, GIFT, "rect", "RATE"),
    (UI + "giftlock_facebook.png", 48, 48, GIFT, "rect", "LIKE"),
    (UI + "folder_training.png", 220, 220, (90, 160, 90), "rect", "TRAINING"),
    (UI + "folder_full.png", 220, 220, (90, 120, 180), "rect", "FULL|GAME"),
    (UI + "folder_medium.png", 220, 220, (200, 160, 70), "rect", "MEDIUM"),
    (UI + "folder_hard.png", 220, 220, (150, 110, 100), "rect", "HARD"),
    (UI + "folder_carnage.png", 220, 220, (190, 70, 60), "rect", "CARNAGE"),
    (UI + "folder_playground.png", 220, 220, (70, 160, 170), "rect", "PLAYGROUND"),
    (UI + "folder_bonus.png", 220, 220, GIFT, "rect", "BONUS"),
    (UI + "folder_custom.png", 220, 220, (160, 120, 60), "rect", "CUSTOM"),
    # ad break
    (UI + "playstore.png", 120, 120, BUTTON, "rect", "STORE"),
    (UI + "button_rating.png", 120, 120, BUTTON, "rect", "RATE"),
    (UI + "SlipperySidIcon.png", 120, 120, GIFT, "rect", "SID"),
    (UI + "di_icon_logo.png", 120, 120, BUTTON, "rect", "MORE"),
    (UI + "button_pause_continue.png", 160, 60, GO, "rect", "CONTINUE"),
    # level HUD, pause menu and results
    (UI + "button_pause.png", 80, 60, BUTTON, "rect", "PAUSE"),
    (UI + "button_pause_quit.png", 120, 60, BACK, "rect", "QUIT"),
    (UI + "button_pause_restart.png", 140, 60, BUTTON, "rect", "RESTART"),
    (UI + "button_upload.png", 130, 60, BUTTON, "rect", "UPLOAD"),
    (UI + "startcount_3.png", 120, 120, WARN, "circle", "3"),
    (UI + "startcount_2.png", 120, 120, WARN, "circle", "2"),
    (UI + "startcount_1.png", 120, 120, WARN, "circle", "1"),
    (UI + "startcount_go.png", 120, 120, GO, "circle", "GO"),
    (UI + "bronze_award.png", 80, 80, BRONZE, "circle", None),
    (UI + "silver_award.png", 80, 80, SILVER, "circle", None),
    (UI + "gold_award.png", 80, 80, GOLD, "circle", None),
    (UI + "challenge_trophy.png", 80, 80, TROPHY, "circle", None),
    (UI + "trailrank_text.png", 160, 40, PANEL, "rect", "RANK"),
    (UI + "health_underlay.png", 160, 60, HUD, "rect", None),
    (UI + "health_engine.png", 40, 40, (90, 200, 90), "rect", "E"),
    (UI + "health_drivetrain.png", 40, 40, (90, 200, 90), "rect", "D"),
    (UI + "health_axle.png", 20, 20, (90, 200, 90), "circle", None),
    (UI + "speed_bar.png", 80, 300, HUD, "rect", None),
    (UI + "speed_bar_knob.png", 80, 40, (240, 200, 40), "rect", "GAS"),
    (UI + "targettime_gold.png", 24, 24, GOLD, "circle", None),
    (UI + "targettime_silver.png", 24, 24, SILVER, "circle", None),
    (UI + "targettime_bronze.png", 24, 24, BRONZE, "circle", None),
    (UI + "checkpoint_flag.png", 24, 24, (220, 40, 40), "rect", None),
    (UI + "sid_finish_0.png", 60, 100, (60, 140, 60), "rect", None),
    (UI + "sid_finish_1.png", 60, 100, (70, 160, 70), "rect", None),
    (UI + "sid_finish_2.png", 60, 100, (80, 180, 80), "rect", None),
    (UI + "cindy_finish_0.png", 60, 100, (200, 80, 140), "rect", None),
    (UI + "cindy_finish_1.png", 60, 100, (210, 90, 150), "rect", None),
    (UI + "cindy_finish_2.png", 60, 100, (220, 100, 160), "rect", None),
    (UI + "finish_tape.png", 16, 128, (240, 240, 240), "rect", None),
    (UI + "game_boundary.png", 32, 512, (100, 100, 100), "rect", None),
    (UI + "game_end_boundary.png", 32, 512, (250, 250, 0), "rect", None),
    (UI + "item_container.png", 60, 60, PANEL, "rect", None),
    (UI + "accessory_holder_bad.png", 60, 60, WARN, "rect", None),
    # shop
    (UI + "car_background.png", 400, 200, (150, 180, 200), "rect", None),
    (UI + "menu_item_unavailable.png", 300, 50, LOCK, "rect", "NOT OFFERED"),
    (UI + "menu_item_selectable.png", 300, 50, BUTTON, "rect", "USE"),
    (UI + "menu_item_selected.png", 300, 50, GO, "rect", "IN USE"),
    (UI + "menu_item_locked.png", 300, 50, (110, 50, 50), "rect", "NEEDS PREVIOUS"),
    (UI + "menu_item_price_tag.png", 300, 50, (240, 200, 60), "rect", "BUY"),
    (UI + "vehicle_option_reveal.png", 200, 60, GIFT, "rect", "REVEAL"),
    (UI + "vehicle_option_inuse.png", 200, 60, GO, "rect", "IN USE"),
    (UI + "vehicle_option_use.png", 200, 60, BUTTON, "rect", "USE"),
    (UI + "vehicle_option_buy.png", 200, 60, (240, 200, 60), "rect", "BUY"),
    (UI + "vehicle_padlock.png", 80, 80, LOCK, "rect", "LOCK"),
    (UI + "next_vehicle_left.png", 60, 60, BUTTON, "rect", "<"),
    (UI + "next_vehicle_right.png", 60, 60, BUTTON, "rect", ">"),
    (UI + "warning.png", 40, 40, WARN, "circle", "!"),
    (UI + "tick.png", 60, 60, GO, "rect", "OK"),
    (UI + "cross.png", 60, 60, WARN, "rect", "X"),
    (UI + "plaque_top.png", 400, 40, PANEL, "rect", None),
    (UI + "plaque_bottom.png", 400, 40, PANEL, "rect", None),
    (UI + "plaque_left.png", 40, 200, PANEL, "rect", None),
    (UI + "plaque_right.png", 40, 200, PANEL, "rect", None),
]
IMAGES += [(UI + "cscreen_%s.png" % p, 20, 20, PANEL, "rect", None) for p in ("tl", "tr", "bl", "br", "t", "b", "l", "r")]
IMAGES += [(UI + "tab_image_%d.png" % i, 80, 60, (250, 220, 120), "rect", str(i + 1)) for i in range(9)]
IMAGES += [(UI + "tab_image_%di.png" % i, 80, 60, (120, 110, 90), "rect", str(i + 1)) for i in range(9)]

IMAGES += [
    # screens drawn straight from gfx/800/
    ("gfx/800/menu_baseplate.png", 32, 64, (60, 60, 70), "rect", None),
    ("gfx/800/menu_stripe_bkg.png", 64, 128, (80, 90, 110), "rect", None),
    # props the levels and the finish name
    (PROPS + "flag1.png", 32, 24, (220, 40, 40), "rect", None),
    (PROPS + "flag_post.png", 16, 64, (90, 90, 90), "rect", None),
    (PROPS + "box_wood.png", 64, 64, (160, 110, 60), "rect", None),
    (PROPS + "crate_3.png", 64, 64, (190, 140, 70), "rect", None),
    (PROPS + "crate_3_piece1.png", 32, 64, (200, 150, 80), "rect", None),
    (PROPS + "crate_3_piece2.png", 32, 64, (170, 120, 60), "rect", None),
    (PROPS + "sign_help.png", 48, 48, (250, 250, 120), "rect", "?"),
    (PROPS + "object_destroy.png", 24, 24, WARN, "rect", "X"),
    (PROPS + "object_drop.png", 24, 24, BUTTON, "rect", "V"),
    (PROPS + "spark.png", 8, 8, (255, 230, 120), "circle", None),
    (PROPS + "cindy_stand.png", 40, 80, (200, 80, 140), "rect", None),
    (PROPS + "sid_stand.png", 40, 80, (60, 140, 60), "rect", None),
]
for style, colour in (("city", (120, 120, 140)), ("forest", (60, 120, 60)), ("desert", (210, 180, 110)), ("mountain", (130, 110, 100))):
    IMAGES += [(PROPS + "endlevel_post_%s.png" % style, 16, 96, colour, "rect", None),
               (PROPS + "endlevel_post_%s_rear.png" % style, 16, 96, tuple(c * 3 // 4 for c in colour), "rect", None)]
    IMAGES += [("gfx/game/background/parallax/%s%d.png" % (style, i), 400, 120, tuple(min(255, c + 40 * i) for c in colour), "rect", None) for i in (0, 1)]

# ground textures (gfx/game/props/, read straight by the activity)
for name, colour, count in (("sandstone", (220, 190, 130), 4), ("rock", (120, 120, 120), 3), ("ice", (200, 230, 250), 4),
                            ("mud", (110, 80, 50), 3), ("concrete", (170, 170, 170), 3), ("cavewall", (80, 70, 60), 1)):
    IMAGES += [("gfx/game/props/%s%s.png" % (name, n or ""), 64, 64, colour, "rect", None) for n in range(count + 1)]

# vehicles: the chassis layer 2 and the brake-light layer 3
for v, colour in enumerate(((200, 60, 50), (50, 120, 200), (230, 200, 40), (60, 160, 80), (150, 90, 200), (240, 140, 40),
                            (40, 170, 170), (200, 70, 140), (120, 120, 60), (90, 60, 40), (240, 240, 240))):
    IMAGES += [(VEHICLES + "v%d_l2.png" % v, 160, 64, colour, "rect", None),
               (VEHICLES + "v%d_l3.png" % v, 160, 64, (255, 0, 0), "bar", None)]
IMAGES += [
    (VEHICLES + "wheel_road_0.png", 48, 48, (40, 40, 40), "circle", None),
    (VEHICLES + "wheel_rock_0.png", 48, 48, (90, 80, 70), "circle", None),
    (VEHICLES + "wheel_mud_0.png", 48, 48, (100, 70, 40), "circle", None),
    (VEHICLES + "wheel_snow_0.png", 48, 48, (150, 180, 210), "circle", None),
    (VEHICLES + "wheel_shadow.png", 48, 48, (0, 0, 0), "circle", None),
    (VEHICLES + "wheel_lug_2.png", 48, 48, (70, 70, 70), "circle", None),
    (VEHICLES + "smoke_black.png", 16, 16, (20, 20, 20), "circle", None),
    (VEHICLES + "smoke_white.png", 16, 16, (240, 240, 240), "circle", None),
    (VEHICLES + "oil_drip.png", 6, 6, (10, 10, 10), "circle", None),
    (VEHICLES + "alignment_pixel.png", 1, 1, (0, 0, 0), "rect", None),
    (VEHICLES + "rope.png", 16, 4, (180, 150, 90), "rect", None),
    (VEHICLES + "trailer.png", 128, 48, (120, 120, 130), "rect", None),
    # the driver (puppet/puppet_0_0.xml): torso and arm; the head is an animation with three moods
    (PUPPET + "0puppet_torso.png", 24, 40, (60, 100, 200), "rect", None),
    (PUPPET + "0puppet_arm.png", 10, 24, (240, 200, 160), "rect", None),
    (PUPPET + "angry_0puppet_head.png", 24, 24, WARN, "circle", None),
    (PUPPET + "concerned_0puppet_head.png", 24, 24, (240, 200, 40), "circle", None),
    (PUPPET + "worried_0puppet_head.png", 24, 24, (120, 160, 240), "circle", None),
    (ANIM + "0puppet_head.png", 48, 24, (240, 200, 160), "rect", None),
]

SOUNDS = """airhorn.ogg axle_break.ogg beep_321.ogg beep_go.ogg bike_idle.ogg bike_ignition.ogg bike_off.ogg
bike_rev_1.ogg bike_rev_2.ogg bike_rev_3.ogg bike_rev_4.ogg bike_rev_5.ogg chaching.ogg electric_rev_1.ogg
electric_rev_2.ogg electric_rev_3.ogg electric_rev_4.ogg electric_rev_5.ogg endgame_complete.mp3 endgame_fail.mp3
endgame_success.mp3 engine_explode.ogg jeep_idle.ogg jeep_ignition.ogg jeep_off.ogg jeep_rev_1.ogg jeep_rev_2.ogg
jeep_rev_3.ogg jeep_rev_4.ogg jeep_rev_5.ogg metal_metal.mp3 metal_plastic.mp3 metal_stone.mp3 plastic_plastic.mp3
playercrunch.ogg score_hit.mp3 silence.ogg stone_plastic.mp3 stone_stone.mp3 tada.mp3 thud_large.ogg
thud_small.ogg use_car.ogg wood_metal.mp3 wood_plastic.mp3 wood_stone.mp3 wood_wood.mp3""".split()

FONTS = {"description.ttf": "DejaVuSans-Bold.ttf", "computer.ttf": "DejaVuSansMono.ttf"}
FONT_DIR = "/usr/share/fonts/truetype/dejavu/"


def main():
    for spec in IMAGES:
        png(*spec)
        if spec[0].startswith(PROPS):
            png(spec[0].replace(PROPS, "gfx/game/props/props_800/"), *spec[1:])
    for name in SOUNDS:
        wav("audio/" + name)
    for name, source in FONTS.items():
        if not os.path.exists(FONT_DIR + source):
            raise SystemExit("missing %s%s: apt-get install fonts-dejavu-core" % (FONT_DIR, source))
        os.makedirs(os.path.join(OUT, "font"), exist_ok=True)
        shutil.copyfile(FONT_DIR + source, os.path.join(OUT, "font", name))


if __name__ == "__main__":
    main()
