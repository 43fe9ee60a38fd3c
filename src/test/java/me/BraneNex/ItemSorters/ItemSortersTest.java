/*
 * Runs the plug-in end to end from console lines. Each test starts a server on a fresh temporary
 * folder, loads the compiled plug-in and enables it. It then feeds lines such as join, chest,
 * hold, hit, open, put and look through run and checks the printed text. run clears the shared
 * output buffer before each batch, so each result holds only that batch. startWithMainChest gives
 * alice a main chest, link runs the add-mode sequence and data reads a player's saved file. Every
 * test starts the server before its first run, since server is null until then.
 */
package me.BraneNex.ItemSorters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInServer;

/** Each job of the plug-in, run in the stand-in server from console lines as a player or the console types them. */
class ItemSortersTest {
    /**
     * JUnit gives each test a new empty folder, so config.yml and playerData start absent and no
     * test sees another's files; data and the config tests build plugins/ItemSorters paths beneath
     * it.
     */
    @TempDir
    File dir;
    /**
     * Null until start runs; the restart test stops it and start replaces it with a second server
     * on the same folder.
     */
    StandInServer server;
    /**
     * Collects everything the server prints; start hands it over wrapped in an autoflushing
     * PrintStream, and run resets it between batches.
     */
    ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Starts a server that loads the plug-in from its plugin.yml, as a server loads it from plugins/. */
    void start(boolean towny) throws Exception {
        // The towny flag decides whether Towny is present; the enable log then says "Towny was
        // found" or "Towny was not found", as the first two tests expect.
        server = new StandInServer(dir, new PrintStream(out, true), towny);
        // target/classes holds the built plug-in with its plugin.yml and config.yml resources.
        server.load(new File("target/classes").toURI().toURL());
        // The enable log stays in out because no run has reset it yet; the config tests read it
        // directly.
        server.enable();
    }

    /** Runs console lines and returns what they printed. */
    String run(String... lines) {
        // Drops earlier output, the enable log included, so the exact-text assertEquals checks
        // compare only what these lines printed.
        out.reset();
        for (String line : lines)
            server.console(line);
        return out.toString();
    }

    /** Starts the server; alice's main chest is at 0 64 0, other chests at 5 64 0 and 100 64 0. */
    String startWithMainChest() throws Exception {
        start(false);
        // setmain only arms a mode; the following open of 0 64 0 is what records it. The other
        // chests lie 5 and 100 blocks away, inside and outside the default 64-block link range.
        return run("join alice", "chest 0 64 0", "chest 5 64 0", "chest 100 64 0", "alice /sorter setmain", "open alice 0 64 0");
    }

    /**
     * Turns add mode on, puts the material in the hand, left-clicks the chest given as "x y z",
     * then sends add again to toggle the mode off, so the held item stays in the hand afterwards.
     */
    String link(String player, String material, String chest) {
        return run(player + " /sorter add", "hold " + player + " " + material, "hit " + player + " " + chest, player + " /sorter add");
    }

    /**
     * bob must join before the share, because sharing with a player who is not online answers
     * "Player not found".
     */
    String shareWithBob() {
        return run("join bob", "alice /sorter share bob", "bob /sorter accept");
    }

    /**
     * A sorter's file is named by its owner's UUID; a member's links land in the owner's file, as
     * the share test checks.
     */
    String data(String player) throws Exception {
        return Files.readString(dir.toPath().resolve("plugins/ItemSorters/playerData/" + server.getOfflinePlayer(player).getUniqueId() + ".yml"));
    }

    @Test
    void enableWritesDefaultConfigAndLoadsIt() throws Exception {
        start(false);
        String log = out.toString();
        // The written file must equal the bundled resource exactly.
        assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(dir.toPath().resolve("plugins/ItemSorters/config.yml")));
        // BEDROCK is the bundled blacklist entry, which the add test relies on.
        assertTrue(log.contains("Added BEDROCK to blacklist"), log);
        assertTrue(log.contains("Towny was not found"), log);
    }

    @Test
    void enableReadsSettingsReportsUnknownMaterialsAndFindsTowny() throws Exception {
        Path config = dir.toPath().resolve("plugins/ItemSorters/config.yml");
        // With a file already present, the default config is not copied over it, so the edited
        // settings below are the ones loaded.
        Files.createDirectories(config.getParent());
        // Cuts the link range from 64 to 3 and swaps BEDROCK for an unknown name followed by DIRT:
        // the bad entry is logged as SEVERE and DIRT after it is still added.
        Files.writeString(config, Files.readString(Path.of("src/main/resources/config.yml"))
                .replace("maxLinkDistance: 64", "maxLinkDistance: 3").replace("- BEDROCK", "- NO_SUCH_ITEM\n  - DIRT"));
        start(true);
        String log = out.toString();
        assertTrue(log.contains("[SEVERE] [ItemSorters] Error reading blacklisted item from config"), log);
        assertTrue(log.contains("Added DIRT to blacklist") && log.contains("Towny was found"), log);
        run("join alice", "chest 0 64 0", "chest 5 64 0", "alice /sorter setmain", "open alice 0 64 0");
        // 5 64 0 is 5 blocks from the main chest, over the configured 3, so the message quotes the
        // new limit.
        assertTrue(link("alice", "STONE", "5 64 0").contains("more than 3 blocks"));
    }

    @Test
    void sorterWithoutArgumentAnswersWithColoursConverted() throws Exception {
        start(false);
        // The [INFO] lines from the join are stripped so only alice's reply is compared, and it
        // must carry no colour codes.
        assertEquals("[alice] Use /sorter add|remove|check|setmain|sort|share|accept|leave|kick\n", run("join alice", "alice /sorter").replaceAll("\\[INFO\\].*\n", ""));
    }

    @Test
    void setMainStoresSingleOrDoubleChest() throws Exception {
        assertTrue(startWithMainChest().contains("[alice] Main chest set"));
        // Coordinates are saved as doubles under MAIN.
        assertTrue(data("alice").contains("MAIN: {x: 0.0, y: 64.0, z: 0.0}"), data("alice"));
        // 6 64 0 joins 5 64 0 into a double chest; opening it stores both halves, 5 64 0 as x, y,
        // z and 6 64 0 as x1, y1, z1.
        run("chest 6 64 0", "alice /sorter setmain", "open alice 6 64 0");
        assertTrue(data("alice").contains("MAIN: {x: 5.0, y: 64.0, z: 0.0, x1: 6.0, y1: 64.0, z1: 0.0}"), data("alice"));
        // The first open after setmain stores 100 64 0 and ends the mode, so the second open of 0
        // 64 0 changes nothing.
        assertTrue(run("alice /sorter setmain", "open alice 100 64 0", "open alice 0 64 0").contains("Set main mode off"));
        assertTrue(data("alice").contains("MAIN: {x: 100.0"), "setmain lasts for one chest open");
    }

    @Test
    void addLinksHeldMaterialAndRefusesMainOutOfRangeAndBlacklisted() throws Exception {
        startWithMainChest();
        assertTrue(link("alice", "STONE", "5 64 0").contains("[alice] Linked STONE to this chest"));
        assertTrue(data("alice").contains("STONE: {x: 5.0, y: 64.0, z: 0.0}"));
        run("chest 1 64 0");
        // The main chest itself can't be a link target.
        assertTrue(link("alice", "DIRT", "0 64 0").contains("can not be linked"));
        // 1 64 0 touches the main chest and forms a double chest with it, and is refused the same
        // way.
        assertTrue(link("alice", "DIRT", "1 64 0").contains("can not be linked"));
        // 100 blocks away, over the default 64.
        assertTrue(link("alice", "DIRT", "100 64 0").contains("more than 64 blocks"));
        assertTrue(link("alice", "BEDROCK", "5 64 0").contains("[alice] This item can not be linked to this chest"));
        // hold with no material empties the hand, which is refused with the same message.
        assertTrue(run("alice /sorter add", "hold alice", "hit alice 5 64 0").contains("[alice] This item can not be linked"), "empty hand");
        assertFalse(data("alice").contains("DIRT") || data("alice").contains("BEDROCK"), data("alice"));
    }

    @Test
    void removeUnlinksHeldMaterial() throws Exception {
        startWithMainChest();
        link("alice", "STONE", "5 64 0");
        // STONE is still in the hand from link, so the click in remove mode unlinks it.
        assertTrue(run("alice /sorter remove", "hit alice 5 64 0").contains("[alice] Item unlinked"));
        assertFalse(data("alice").contains("STONE"));
        // Remove mode stays on after the first hit, so clicking again reports the item as no
        // longer linked.
        assertTrue(run("hit alice 5 64 0").contains("[alice] That item is not linked"));
        assertTrue(run("hold alice", "hit alice 5 64 0").contains("[alice] That item is not linked"), "empty hand");
    }

    @Test
    void checkListsLinksOnEitherHalfOfADoubleChest() throws Exception {
        startWithMainChest();
        // 5 64 1 touches 5 64 0, making a double chest; links on either half are listed from both
        // halves, in the order they were made.
        run("chest 5 64 1");
        link("alice", "STONE", "5 64 0");
        link("alice", "DIRT", "5 64 1");
        run("alice /sorter check");
        assertEquals("[alice] Linked to this chest:\n[alice] - STONE\n[alice] - DIRT\n", run("hit alice 5 64 0"));
        assertEquals("[alice] Linked to this chest:\n[alice] - STONE\n[alice] - DIRT\n", run("hit alice 5 64 1"));
    }

    @Test
    void modesToggleExcludeEachOtherAndRepeatTheirHint() throws Exception {
        startWithMainChest();
        // Turning a mode on shows its hint on the action bar at once.
        assertTrue(run("alice /sorter add").contains("[alice action bar] Add mode: left-click"));
        // Check replaces add: only the check hint appears from here on.
        run("alice /sorter check");
        // The hint repeats every 40 ticks: one shows at tick 40, ticks 41 to 79 print nothing, and
        // tick 80 shows it again.
        assertEquals("[alice action bar] Check mode: left-click a chest\n", run("wait 40"));
        assertEquals("", run("wait 39"));
        assertTrue(run("wait 1").contains("Check mode: left-click"));
        // A second check turns the mode off, and its off message appears only once within the next
        // 80 ticks.
        assertEquals("[alice] Check mode off\n[alice action bar] Check mode off\n", run("alice /sorter check", "wait 80"));
        // With no mode on, a left-click prints nothing at all.
        assertEquals("", run("hold alice STONE", "hit alice 5 64 0"), "no mode is on");
    }

    @Test
    void sortMovesWhatFitsSplitByMaxStackSize() throws Exception {
        startWithMainChest();
        // An empty main chest gives the no-items reply.
        assertTrue(run("alice /sorter sort").contains("[alice] No items were sorted"));
        link("alice", "ENDER_PEARL", "5 64 0");
        link("alice", "STONE", "5 64 0");
        run("put 0 64 0 ENDER_PEARL 1");
        // One item uses the singular "item".
        assertTrue(run("alice /sorter sort").contains("[alice] Sorted 1 item\n"));
        // 20 pearls and 64 stone move (84), while the 5 unlinked dirt stay. With a stack limit of
        // 16, the one pearl already there grows to 16 and the other 5 start a new stack.
        String sorted = run("put 0 64 0 ENDER_PEARL 20", "put 0 64 0 STONE 64", "put 0 64 0 DIRT 5", "alice /sorter sort", "look 0 64 0", "look 5 64 0");
        assertTrue(sorted.contains("[alice] Sorted 84 items"), sorted);
        assertTrue(sorted.endsWith("chest 0 64 0: 5 DIRT\nchest 5 64 0: 16 ENDER_PEARL, 5 ENDER_PEARL, 64 STONE\n"), sorted);
    }

    @Test
    void sortKeepsWhatDidNotFitInTheMainChest() throws Exception {
        startWithMainChest();
        link("alice", "STONE", "5 64 0");
        // 1664 diamonds are 26 full stacks, so the 27-slot chest keeps one slot, here holding 50
        // STONE. Of the 40 STONE in the main chest, 14 top that slot up to 64 and 26 stay behind.
        run("put 5 64 0 DIAMOND 1664", "put 5 64 0 STONE 50", "put 0 64 0 STONE 40");
        String sorted = run("alice /sorter sort", "look 0 64 0", "look 5 64 0");
        assertTrue(sorted.contains("Sorted 14 items") && sorted.contains("chest 0 64 0: 26 STONE\n") && sorted.endsWith(", 64 STONE\n"), sorted);
    }

    @Test
    void consoleSortsAnOfflinePlayersSorterByNameOrUuid() throws Exception {
        startWithMainChest();
        link("alice", "STONE", "5 64 0");
        String uuid = server.getOfflinePlayer("alice").getUniqueId().toString();
        // With alice offline, the console sorts her sorter by name (3 STONE) and then by UUID (1
        // STONE), leaving 4 in the linked chest.
        String sorted = run("quit alice", "put 0 64 0 STONE 3", "sorter sort alice", "put 0 64 0 STONE 1", "sorter sort " + uuid, "look 5 64 0");
        assertTrue(sorted.contains("[INFO] [ItemSorters OP/CB command] Sorted 3 items") && sorted.contains("Sorted 1 item\n"), sorted);
        assertTrue(sorted.contains("chest 5 64 0: 4 STONE"), sorted);
        // An unknown name gives a warning instead.
        assertTrue(run("sorter sort nobody").contains("[WARNING] [ItemSorters OP/CB command] Couldn't sort sorter for player"));
    }

    @Test
    void shareInvitesAndAcceptedMemberActsOnOwnersSorter() throws Exception {
        startWithMainChest();
        // carol has not joined, so she can't be invited.
        assertTrue(run("alice /sorter share carol").contains("[alice] Player not found"));
        // carol's accept fails while the inviter is offline, yet the invite survives until alice
        // rejoins.
        assertTrue(run("join carol", "alice /sorter share carol", "quit alice", "carol /sorter accept").endsWith("[carol] Player not found\n"));
        assertTrue(run("join alice", "carol /sorter accept").contains("[alice] carol accepted your invite"), "the invite stays");
        String shared = shareWithBob();
        assertTrue(shared.contains("[bob] alice invites you") && shared.contains("[bob] [Accept] (/sorter accept)"), shared);
        assertTrue(shared.contains("[alice] bob accepted your invite") && shared.contains("[bob] You now use the sorter of alice"), shared);
        assertTrue(link("bob", "STONE", "5 64 0").contains("[bob] Linked STONE"));
        // bob's link is saved in alice's file.
        assertTrue(data("alice").contains("STONE"), data("alice"));
        assertTrue(run("bob /sorter check", "hit bob 5 64 0").contains("[bob] - STONE"));
        assertTrue(run("put 0 64 0 STONE 2", "bob /sorter sort", "look 5 64 0").contains("chest 5 64 0: 2 STONE"));
        assertTrue(run("bob /sorter setmain", "open bob 5 64 0").contains("[bob] This chest can not be your main chest"));
    }

    @Test
    void leaveTakesMemberOutAndOwnerHasNothingToLeave() throws Exception {
        startWithMainChest();
        link("alice", "STONE", "5 64 0");
        shareWithBob();
        // An owner has nothing to leave.
        assertTrue(run("alice /sorter leave").contains("[alice] You are in no shared sorter"));
        assertTrue(run("bob /sorter leave").contains("[bob] You left the shared sorter"));
        // After leaving, bob no longer reaches alice's sorter, so her STONE is not sorted for him.
        assertTrue(run("put 0 64 0 STONE 2", "bob /sorter sort").contains("[bob] No items were sorted"));
    }

    @Test
    void kickRemovesMemberByNameOrOfflineUuid() throws Exception {
        startWithMainChest();
        link("alice", "STONE", "5 64 0");
        assertTrue(run("alice /sorter kick nobody").contains("[alice] That player does not share your sorter"));
        shareWithBob();
        assertTrue(run("alice /sorter kick bob").contains("[alice] Player removed from your sorter"));
        assertTrue(run("put 0 64 0 STONE 2", "bob /sorter sort").contains("[bob] No items were sorted"));
        // bob rejoins through a fresh invite, then quits, so the next kick must find him offline
        // by UUID.
        run("bob /sorter accept", "alice /sorter share bob", "bob /sorter accept", "quit bob");
        String uuid = server.getOfflinePlayer("bob").getUniqueId().toString();
        assertTrue(run("alice /sorter kick " + uuid).contains("Player removed"));
        assertTrue(run("join bob", "bob /sorter sort").contains("[bob] No items were sorted"));
    }

    @Test
    void tabOffersOwnerAndMemberTheirSubcommands() throws Exception {
        startWithMainChest();
        // An owner gets all eight subcommands except accept, in alphabetical order.
        assertEquals("[add, check, kick, leave, remove, setmain, share, sort]\n", run("tab alice /sorter"));
        // The prefix matches without regard to case: S offers setmain, share and sort.
        assertEquals("[setmain, share, sort]\n", run("tab alice /sorter S"));
        shareWithBob();
        // A member loses kick, setmain and share.
        assertEquals("[add, check, leave, remove, sort]\n", run("tab bob /sorter"));
    }

    @Test
    void sorterDataLivesInPlayerDataAndOutlastsARestart() throws Exception {
        startWithMainChest();
        link("alice", "STONE", "5 64 0");
        assertTrue(data("alice").contains("STONE"));
        server.stop();
        // The new server reads the same folder, so the saved main chest and STONE link come back.
        start(false);
        String sorted = run("join alice", "chest 0 64 0", "chest 5 64 0", "put 0 64 0 STONE 2", "alice /sorter sort", "look 5 64 0");
        assertTrue(sorted.contains("chest 5 64 0: 2 STONE"), sorted);
    }

    @Test
    void townyDeniesSwitchInAnotherPlayersClaim() throws Exception {
        start(true);
        // bob claims the chunk holding 40, 0, which is chunk 2, 0 (40 >> 4 = 2); 0 and 5 stay in
        // unclaimed chunk 0, 0.
        run("join alice", "join bob", "chest 0 64 0", "chest 5 64 0", "chest 40 64 0", "claim bob 40 0");
        String denied = run("alice /sorter setmain", "open alice 40 64 0");
        // The refused open is also cancelled.
        assertTrue(denied.contains("[alice] Towny does not let you use this chest") && denied.contains("cancelled"), denied);
        // Setmain mode outlasts the refusal, so the next open sets the main chest without a new
        // command.
        assertTrue(run("open alice 0 64 0").contains("Main chest set"));
        assertTrue(link("alice", "STONE", "40 64 0").contains("Towny does not let you use this chest"));
        // The refusal comes from the claim, not the item: the same link to the unclaimed chest
        // succeeds.
        assertTrue(link("alice", "STONE", "5 64 0").contains("Linked STONE"));
    }
}
