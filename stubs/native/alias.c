/*
 * Stand-in for the engine's other native libraries (libsonic, libffmpeg_dice, libdice_kk,
 * libdice_software_kk): DiceLoadLibrary loads them by these names, so each must exist and load.
 * They hold no native method: the whole stand-in engine is engine.c, built as
 * libdice_loadlibrary.so, so every native resolves in that one library and its one state.
 */
int dice_alias;
