/*
 * Turns an RPC-style response tree into a BranchResult for one SearchModel. The base XmlHandler
 * builds the tree under root, and when the document ends, endDocument walks the top-level members.
 * Numerically named members go to parseBranch and the one named alternatives goes to
 * parseAlternatives, and both append to lists held by this instance. endDocument then trims the
 * extra probe branch, decides whether more results exist and stores the result that getResult
 * returns. Because the lists are never cleared, each instance handles one document.
 */
package com.mitavik.core.branch;

import com.mitavik.core.service.RpcMember;
import com.mitavik.core.service.XmlHandler;

import java.util.LinkedList;
import java.util.List;

public class BranchParseHandler extends XmlHandler {

    /**
     * Supplies the result limit used to decide whether a further page exists, and is passed into
     * the built result.
     */
    private final SearchModel query;
    /**
     * Branches in response order; parseBranch appends to this list and endDocument trims it.
     */
    private LinkedList<Branch> branches;
    private LinkedList<SearchAlternatives> alternatives;

    public BranchParseHandler(SearchModel query) {
        super();
        this.query = query;
        this.branches = new LinkedList<Branch>();
        this.alternatives = new LinkedList<SearchAlternatives>();
    }

    /**
     * Builds one Branch from the sub-members of a numbered entry, matching each sub-member name
     * exactly (case-sensitive) and ignoring names it does not know. Fields whose names never
     * appear keep whatever Branch defaults to. If a name repeats, the later value wins because the
     * setter is called again. The branch is always added, even when no sub-member matched.
     */
    private void parseBranch(RpcMember member) {
        Branch branch = new Branch();

        for (RpcMember submember : member.getMembers()) {

            if ("uid".equals(submember.getName())) {
                branch.setId(submember.getValue());
            } else if ("name".equals(submember.getName())) {
                branch.setName(submember.getValue());
            } else if ("postalcode".equals(submember.getName())) {
                branch.setPostcode(submember.getValue());
            } else if ("houseno".equals(submember.getName())) {
                branch.setHouseNumber(submember.getValue());
            } else if ("street".equals(submember.getName())) {
                branch.setStreet(submember.getValue());
            } else if ("country".equals(submember.getName())) {
                branch.setCountry(submember.getValue());
            } else if ("lat".equals(submember.getName())) {
                // The raw value is divided by 60, so "3120" becomes 52.0. A non-numeric or null
                // value throws out of parseBranch and aborts endDocument.
                branch.setLatitude(Double.parseDouble(submember.getValue()) / 60);
            } else if ("lon".equals(submember.getName())) {
                branch.setLongitude(Double.parseDouble(submember.getValue()) / 60);
            } else if ("distance".equals(submember.getName())) {
                branch.setPhone(submember.getValue());
            } else if ("city".equals(submember.getName())) {
                branch.setCity(submember.getValue());
            } else if ("county".equals(submember.getName())) {
                branch.setRegion(submember.getValue());
            } else if ("opening_hours".equals(submember.getName())) {
                // Each day is keyed by its number 1 to 7 as a prefix, with four times per day;
                // names outside this set are skipped.
                for (RpcMember hourmember : submember.getMembers()) {
                    if ("1_from".equals(hourmember.getName())) {
                        branch.setMondayMorningOpen(hourmember.getValue());
                    } else if ("1_break_from".equals(hourmember.getName())) {
                        branch.setMondayAfternoonOpen(hourmember.getValue());
                    } else if ("1_to".equals(hourmember.getName())) {
                        branch.setMondayMorningClose(hourmember.getValue());
                    } else if ("1_break_to".equals(hourmember.getName())) {
                        branch.setMondayAfternoonClose(hourmember.getValue());
                    } else if ("2_from".equals(hourmember.getName())) {
                        branch.setTuesdayMorningOpen(hourmember.getValue());
                    } else if ("2_break_from".equals(hourmember.getName())) {
                        branch.setTuesdayAfternoonOpen(hourmember.getValue());
                    } else if ("2_to".equals(hourmember.getName())) {
                        branch.setTuesdayMorningClose(hourmember.getValue());
                    } else if ("2_break_to".equals(hourmember.getName())) {
                        branch.setTuesdayAfternoonClose(hourmember.getValue());
                    } else if ("3_from".equals(hourmember.getName())) {
                        branch.setWednesdayMorningOpen(hourmember.getValue());
                    } else if ("3_break_from".equals(hourmember.getName())) {
                        branch.setWednesdayAfternoonOpen(hourmember.getValue());
                    } else if ("3_to".equals(hourmember.getName())) {
                        branch.setWednesdayMorningClose(hourmember.getValue());
                    } else if ("3_break_to".equals(hourmember.getName())) {
                        branch.setWednesdayAfternoonClose(hourmember.getValue());
                    } else if ("4_from".equals(hourmember.getName())) {
                        branch.setThursdayMorningOpen(hourmember.getValue());
                    } else if ("4_break_from".equals(hourmember.getName())) {
                        branch.setThursdayAfternoonOpen(hourmember.getValue());
                    } else if ("4_to".equals(hourmember.getName())) {
                        branch.setThursdayMorningClose(hourmember.getValue());
                    } else if ("4_break_to".equals(hourmember.getName())) {
                        branch.setThursdayAfternoonClose(hourmember.getValue());
                    } else if ("5_from".equals(hourmember.getName())) {
                        branch.setFridayMorningOpen(hourmember.getValue());
                    } else if ("5_break_from".equals(hourmember.getName())) {
                        branch.setFridayAfternoonOpen(hourmember.getValue());
                    } else if ("5_to".equals(hourmember.getName())) {
                        branch.setFridayMorningClose(hourmember.getValue());
                    } else if ("5_break_to".equals(hourmember.getName())) {
                        branch.setFridayAfternoonClose(hourmember.getValue());
                    } else if ("6_from".equals(hourmember.getName())) {
                        branch.setSaturdayMorningOpen(hourmember.getValue());
                    } else if ("6_break_from".equals(hourmember.getName())) {
                        branch.setSaturdayAfternoonOpen(hourmember.getValue());
                    } else if ("6_to".equals(hourmember.getName())) {
                        branch.setSaturdayMorningClose(hourmember.getValue());
                    } else if ("6_break_to".equals(hourmember.getName())) {
                        branch.setSaturdayAfternoonClose(hourmember.getValue());
                    } else if ("7_from".equals(hourmember.getName())) {
                        branch.setSundayMorningOpen(hourmember.getValue());
                    } else if ("7_break_from".equals(hourmember.getName())) {
                        branch.setSundayAfternoonOpen(hourmember.getValue());
                    } else if ("7_to".equals(hourmember.getName())) {
                        branch.setSundayMorningClose(hourmember.getValue());
                    } else if ("7_break_to".equals(hourmember.getName())) {
                        branch.setSundayAfternoonClose(hourmember.getValue());
                    }
                }
            }
        }
        this.branches.add(branch);
    }

    // Numeric entry names are branches; a non-numeric "alternatives" entry holds suggestions
    private void parseEntries(List<RpcMember> entries) {
        for (RpcMember entry : entries) {
            try {
                // The parsed number is discarded, because parseInt serves only as the test. A name
                // such as "-2" also counts as a branch. A null name throws NumberFormatException
                // and then fails the alternatives check, so it is ignored.
                Integer.parseInt(entry.getName());
                parseBranch(entry);
            } catch (NumberFormatException e) {
                // Any other non-numeric name is dropped silently.
                if ("alternatives".equalsIgnoreCase(entry.getName())) {
                    parseAlternatives(entry);
                }
            }
        }
    }

    /**
     * Each child of the alternatives entry becomes one suggestion, with its name used as the code
     * and its value as the label, kept in response order.
     */
    private void parseAlternatives(RpcMember member) {
        for (RpcMember submember : member.getMembers()) {
            SearchAlternatives alt = new SearchAlternatives();
            alt.setCode(submember.getName());
            alt.setLabel(submember.getValue());
            this.alternatives.add(alt);
        }
    }

    /**
     * Returns null until endDocument has run with a root that has members.
     */
    public BranchResult getResult() {
        return this.result;
    }

    private BranchResult result;

    @Override
    public void endDocument() {
        List<RpcMember> members = super.root.getMembers();
        // With no top-level members no result is built, leaving getResult null rather than
        // returning an empty result.
        if (members != null) {
            parseEntries(members);
            boolean moreAvailable = false;
            // One more branch than a page was requested; receiving it means more results exist
            if (this.branches.size() == query.getResultLimit()) {
                moreAvailable = true;
                this.branches.remove(this.branches.size() - 1);
            }
            this.result = new BranchResult(query, branches, alternatives, moreAvailable);
        }
    }

}
